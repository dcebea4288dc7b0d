/*
 * A checked exception with no fields or methods of its own; only its type carries meaning.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

public class DuplicateLockScreenServiceException extends Exception {
}
