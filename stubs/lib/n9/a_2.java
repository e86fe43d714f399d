// Stand-in for a Firebase Crashlytics internal (app settings; obfuscated, no public API).
package n9;

public class a_2 {
}
