// Stand-in for the ads library's ad request (kept under its shrunk name e3.e_2) and its builder
// a_2; no ad network is reached, so a request carries nothing.
package e3;

public class e_2 {

    public static class a_2 {
        public e_2 c() {
            return new e_2();
        }
    }
}
