/*
 * Chooses the game provider from a vendor id string. "10021" yields GameProviderSud, while
 * "10020", any other value and null all yield GameProviderYQ.
 */
package io.agora.gamesdk.provider;

import androidx.annotation.RestrictTo;

import io.agora.gamesdk.provider.sud.GameProviderSud;
import io.agora.gamesdk.provider.yq.GameProviderYQ;

/**
 * 游戏代码提供工厂
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameProviderFactory {

    //创建代码提供者
    public static IGameProvider createProvider(String vendorid) {
        // The null check keeps equals from being called on null, and a null id falls through to
        // the default.
        if (vendorid != null) {
            if (vendorid.equals("10020")) {
                //YQ厂商
                return new GameProviderYQ();
            } else if (vendorid.equals("10021")) {
                //Sud厂商
                return new GameProviderSud();
            }
        }
        //默认YQ
        return new GameProviderYQ();
    }

}
