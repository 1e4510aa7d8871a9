// Stand-in for the ACCS channel of the Umeng push SDK (not served by any registry here).
package com.taobao.accs.utl;

public class ALog {
    public static boolean isPrintLog = false;
}
