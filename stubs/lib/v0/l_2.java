// Stand-in for androidx.core's TypefaceCompatBaseImpl.StyleExtractor (private interface): the weight and
// italic flag of a font entry.
package v0;

public interface l_2 {
    int E(Object font);

    boolean F(Object font);
}
