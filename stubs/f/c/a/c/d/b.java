// Stand-in for the option picker library's text-provider interface (AndroidPicker-like):
// an item that gives the text the picker lists for it.
package f.c.a.c.d;

public interface b {

    String provideText();
}
