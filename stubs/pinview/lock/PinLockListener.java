/*
 * Stand-in for the PIN-lock library's listener (not served by any registry): what a PIN pad tells
 * its screen as digits are typed.
 */
package pinview.lock;

public interface PinLockListener {
    void onPinEntered(String pin);

    void onEmpty();

    void onPinChanged(int pinLength, String intermediatePin);
}
