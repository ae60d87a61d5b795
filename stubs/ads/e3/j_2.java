// Stand-in for the ads library's full-screen content callback (kept under its shrunk name e3.j_2):
// b() dismissed, c(error) failed to show, e() shown.
package e3;

public abstract class j_2 {

    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
