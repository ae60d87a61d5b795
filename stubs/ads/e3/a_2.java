// Stand-in for the ads library's error of a full-screen ad that could not be shown (kept under its
// shrunk name e3.a_2); the stand-in's ads always show, so nothing makes one.
package e3;

public class a_2 {
}
