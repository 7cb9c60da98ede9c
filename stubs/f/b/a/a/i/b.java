// Stand-in for the speech-translation SDK's result (Baidu-like): recognised text, status (0 = ok),
// error message and translation.
package f.b.a.a.i;

public class b {

    private final String text;
    private final int status;
    private final String message;
    private final String translation;

    public b(String text, int status, String message, String translation) {
        this.text = text;
        this.status = status;
        this.message = message;
        this.translation = translation;
    }

    public String a() {
        return text;
    }

    public int b() {
        return status;
    }

    public String c() {
        return message;
    }

    public String d() {
        return translation;
    }
}
