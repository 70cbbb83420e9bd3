package unnamed;

import com.ralmevel.speed.leapproxy.bean.ApiToken;
import com.ralmevel.speed.leapproxy.bean.ServerDao;

import java.util.ArrayList;

/**
 * Process-wide state shared by the service, the screens and the request helpers; one field per
 * value.
 */
public class AppState {
    public static ApiToken apiToken;

    /** The server list as last loaded; the ping and sort copies below are made from it. */
    public static ArrayList<ServerDao> peersInfoList = new ArrayList<>();
    public static ArrayList<ServerDao> peersInfoListWithDelayDefault = new ArrayList<>();
    public static ArrayList<ServerDao> peersInfoListWithDelaySpeed = new ArrayList<>();
    public static boolean pinging;
    public static boolean pingCancelled;

    /** Session time "hh:mm:ss", written each second by LeapConnectService. */
    public static String timeText = "";
    public static String timeTextShort = "";
    public static long elapsedMillis;
    public static boolean timerStopped;

    public static long startRxBytes;
    public static long startTxBytes;
    public static long rxBytesDelta;
    public static long txBytesDelta;
    public static long byteCountIn;
    public static long byteCountOut;

    public static boolean freeConnect;
    public static String username;
    public static String password;

    /** Device info is uploaded until an upload succeeds; the result is kept under uploadKey. */
    public static boolean needUpload = true;
    public static String uploadKey = "need_upload_device_info";
}
