// Stand-in for a Material TextInputLayout end-icon delegate (package-private in com.google.android.material.textfield).
package inputfield;

public interface IconClickDelegate {
    void onIconClick();
}
