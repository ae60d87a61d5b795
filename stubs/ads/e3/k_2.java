// Stand-in for the ads library's ad load error (kept under its shrunk name e3.k_2); f() gives what
// went wrong.
package e3;

public class k_2 {

    private final String message;

    public k_2(String message) {
        this.message = message;
    }

    public String f() {
        return message;
    }
}
