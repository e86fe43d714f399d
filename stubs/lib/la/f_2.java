// Stand-in for an ML Kit internal (the component a logger is created for; obfuscated, no public API).
// Only the members the app uses.
package la;

public class f_2 {
}
