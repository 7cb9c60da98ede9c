// Stand-in for the option picker library's item-picked listener (AndroidPicker-like).
package f.c.a.b.g;

public interface g_2 {

    void a(int position, Object item);
}
