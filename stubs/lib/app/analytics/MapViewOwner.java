// Stand-in for the Multimap interface of ML Kit's shaded Guava (library internal merged by R8 into an app package);
// the project uses it only as a type.
package app.analytics;

public interface MapViewOwner {
}
