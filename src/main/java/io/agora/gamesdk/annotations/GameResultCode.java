/*
 * Lists the int result codes the SDK returns. The annotation is kept only in source, so it marks
 * int values without existing at runtime. GameScene, GameRepo and the providers return these
 * codes: 0 when work starts, -2 for bad arguments, -3 with no web view and -4 for unknown options.
 */
package io.agora.gamesdk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GameResultCode {
  /** No error. */
  int ERR_OK = 0;

  /** General error (not matching any other GameResultCode). */
  int ERR_FAILED = -1;

  /** -2: One of the method parameters is invalid. */
  int ERR_INVALID_ARGUMENT = -2;

  /** -3: Not ready. */
  int ERR_NOT_READY = -3;

  /** -4: The requested operation is not supported. */
  int ERR_NOT_SUPPORTED = -4;

  /** -5: An attempt is made to perform an operation that is denied. */
  int ERR_REFUSED = -5;

  /** -6: The provided buffer is too small. */
  int ERR_BUFFER_TOO_SMALL = -6;

  /** -7: Not initialized. */
  int ERR_NOT_INITIALIZED = -7;

  /** -8: Invalid state. */
  int ERR_INVALID_STATE = -8;

  /** -9: No permission. */
  int ERR_NO_PERMISSION = -9;
}
