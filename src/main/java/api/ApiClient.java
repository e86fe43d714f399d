/*
 * Picks at run time which concrete class to use for a screen or other component. getActivityClass
 * looks up a same-named subclass in the flavour packages by reflection and falls back to the
 * requested class. resolve then creates an instance of the result through its no-argument
 * constructor. All the other instance methods forward to resolve. The lookup prefix comes from the
 * packageName field, while the mall suffix comes from the wrapped context's package name, so the
 * two may differ.
 */
package api;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The screen factory. Every screen is opened through it: for a class of the app it gives the
 * flavour subclass of the same simple name in the package's "argo" flavour when one exists,
 * else the class itself. It wraps the application context, so its holders also serve resources.
 */
public class ApiClient extends ContextWrapper {

    /**
     * This is the package prefix for the flavour lookup, kept separate from the context's package
     * name.
     */
    public final String packageName;

    public ApiClient(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
    }

    @SuppressWarnings("unchecked")
    public <T> Class<? extends T> getActivityClass(Class<T> base) {
        // the mall's own subclass (argo.<mall>, e.g. argo.campinasshopping) comes before argo's
        String shopping = getPackageName().substring(getPackageName().lastIndexOf('.') + 1);
        // The mall-specific package is tried first, then the shared argo package, and the first
        // match wins. With packageName p, suffix c and base Foo, the tries are p.argo.c.Foo, then
        // p.argo.Foo.
        for (String pacote : new String[] {".argo." + shopping + ".", ".argo."}) {
            try {
                Class<?> flavour = Class.forName(packageName + pacote + base.getSimpleName());
                // A class found under that name but not a subclass of base is skipped, so the
                // search goes on instead of returning an unusable type.
                if (base.isAssignableFrom(flavour)) {
                    return (Class<? extends T>) flavour;
                }
            } catch (ClassNotFoundException e) {
                // no flavour subclass there
            }
        }
        // When no subclass is found, the requested class itself is used.
        return base;
    }

    public <T> T resolve(Class<T> base) {
        try {
            // The chosen class needs a no-argument constructor. A missing, inaccessible or
            // throwing constructor surfaces as IllegalStateException, with the reflective error as
            // its cause.
            return getActivityClass(base).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + base.getName(), e);
        }
    }

    /**
     * Every method from here down only forwards to resolve; their names do not change the lookup.
     */
    public <T> T resolverTela(Class<T> base) { return resolve(base); }
    public <T> T getViewModel(Class<T> base) { return resolve(base); }
    public <T> T instantiate(Class<T> base) { return resolve(base); }
    public <T> T instanciar(Class<T> base) { return resolve(base); }
    public <T> T resolveInstance(Class<T> base) { return resolve(base); }
    public <T> T createFragment(Class<T> base) { return resolve(base); }
    public <T> T getActivityInstance(Class<T> base) { return resolve(base); }
    public <T> T create(Class<T> base) { return resolve(base); }
    public <T> T createActivity(Class<T> base) { return resolve(base); }
    public <T> T getInstance(Class<T> base) { return resolve(base); }
    public <T> T criarInstancia(Class<T> base) { return resolve(base); }
    public <T> T criarActivity(Class<T> base) { return resolve(base); }
    public <T> T resolveActivity(Class<T> base) { return resolve(base); }
    public <T> T newInstance(Class<T> base) { return resolve(base); }
    public <T> T instanciarActivity(Class<T> base) { return resolve(base); }
    public <T> T criarFragment(Class<T> base) { return resolve(base); }
    public <T> T resolveClass(Class<T> base) { return resolve(base); }
    public <T> T instanciarFragment(Class<T> base) { return resolve(base); }
    public <T> T getFragmentInstance(Class<T> base) { return resolve(base); }
    public <T> T obterFragment(Class<T> base) { return resolve(base); }
    public <T> T createInstance(Class<T> base) { return resolve(base); }
    public <T> T getFragment(Class<T> base) { return resolve(base); }
}
