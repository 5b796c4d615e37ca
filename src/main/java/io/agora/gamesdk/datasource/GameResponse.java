/*
 * Holds the envelope every game-service reply is parsed into: a status code, message, request id,
 * server timestamp and the typed payload. BaseResponseCallback treats code 0 with non-null data as
 * success. @Keep stops shrinking from renaming the fields Gson fills by name.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class GameResponse<T> {
  private final int code;
  @Nullable private final String msg;
  @NonNull private final String requestId;
  private final long ts;
  @Nullable private final T data;

  public GameResponse(int code, @Nullable String msg, @NonNull String requestId, long ts, @Nullable T data) {
    this.code = code;
    this.msg = msg;
    this.requestId = requestId;
    this.ts = ts;
    this.data = data;
  }

  public int getCode() {
    return code;
  }
  @Nullable
  public String getMsg() {
    // Never returns null despite the annotation: a missing message comes back as "", so callers
    // can pass it straight into GameException.
    return msg == null ? "": msg;
  }

  public long getTs() {
    return ts;
  }
  @Nullable
  public T getData() {
    return data;
  }

  @NonNull
  public String getRequestId() {
    return requestId;
  }

  @Override
  public String toString() {
    return "GameResponse{" +
        "code=" + code +
        ", msg='" + msg + '\'' +
        ", requestId='" + requestId + '\'' +
        ", ts=" + ts +
        ", data=" + data +
        '}';
  }
}
