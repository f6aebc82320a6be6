// Stands in for the Android support library class android.support.v4.app.FragmentTransaction.
package android.support.v4.app;

/** A platform transaction on the support fragments' hosts. */
public class FragmentTransaction {

    public static final int TRANSIT_FRAGMENT_FADE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE;

    private final android.app.FragmentTransaction platformTransaction;

    FragmentTransaction(android.app.FragmentTransaction platformTransaction) {
        this.platformTransaction = platformTransaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        platformTransaction.replace(containerViewId, fragment.host);
        return this;
    }

    /** Allowed after commit(): it then applies if the commit has not run yet. */
    public FragmentTransaction setTransition(int transit) {
        platformTransaction.setTransition(transit);
        return this;
    }

    public int commit() {
        return platformTransaction.commit();
    }
}
