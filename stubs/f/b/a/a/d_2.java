// Stand-in for the speech-translation SDK's settings (Baidu-like): the app's credentials and an option switch.
package f.b.a.a;

public class d_2 {

    final String appId;
    final String secretKey;
    boolean option;

    public d_2(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    public void b(boolean option) {
        this.option = option;
    }
}
