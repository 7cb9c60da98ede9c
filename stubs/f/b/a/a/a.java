// Stand-in for the speech-translation SDK's result listener (Baidu-like).
package f.b.a.a;

import f.b.a.a.i.b;

public interface a {

    void a(int resultType, b result);
}
