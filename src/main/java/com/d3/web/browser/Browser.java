/*
 * Classifies an HTTP User-Agent string once, in the constructor. It records browser type, a
 * three-part version, platform and platform version, plus flags for robots, AOL, MSN, several
 * Windows releases, Firefox and one vendor build; the getters only read these fields. If parsing
 * throws, type, platform and agent go back to unknown, but fields set before the failure keep
 * their values. Robot detection compares the agent's leading token with a fixed set, then checks
 * two Mozilla-compatible patterns.
 */
package com.d3.web.browser;

import com.d2.util.log.GlobalLog;

import java.util.HashSet;
import java.util.Set;

public class Browser {
    /**
     * Browser type codes returned as-is by getBrowserType; UNKNOWN also serves as the unset
     * platform code.
     */
    private static final int UNKNOWN = 0;
    private static final int NETSCAPE = 1;
    private static final int IE = 2;
    private static final int SAFARI = 3;

    /**
     * Platform codes, stored in mPlatform apart from the browser type, so their overlap with the
     * browser codes does no harm.
     */
    private static final int WIN = 1;
    private static final int MAC = 2;
    private static final int UNIX = 3;

    private static final int WIN16 = 4;
    private static final int LINUX = 5;
    private static final int SUNOS = 6;

    private String mAgent;
    private int mBrowserType;
    private int mPlatform;
    /**
     * Remains "0" for unrecognised browsers, where platform parsing is skipped; the UNIX fallback
     * sets "UNKNOWN".
     */
    private String mPlatformVersion = "0";
    private int mMajorVersion;
    private int mMinorVersion;
    private int mBugFixVersion;

    private boolean mIsAOL;
    private boolean mIsMSN;
    private boolean mIsCS2000;
    private boolean mIsWin2k;
    private boolean mIsXP;
    private boolean mIsXPx64;
    private boolean mXPServicePackTwoOrNewer;
    private boolean mIsFirefox;
    private boolean mIsRobot;

    /**
     * Exact, case-sensitive tokens compared against the agent text before its first slash or
     * space.
     */
    private static final Set<String> gRobots = new HashSet<String>();
    static {
        gRobots.add("Googlebot");

        gRobots.add("AdsBot-Google");
        gRobots.add("Googlebot-Image");
        gRobots.add("Mediapartners-Google");
        gRobots.add("gsa-crawler");

        gRobots.add("KDDI-SN22");
        gRobots.add("Nokia-WAPToolkit");
        gRobots.add("ASPSeek");

        gRobots.add("Harvest-NG");

        gRobots.add("Yahoo-MMCrawler");
        gRobots.add("Yahoo-MMAudVid");
        gRobots.add("YahooSeeker");
        gRobots.add("YahooFeedSeeker");
        gRobots.add("YTunnelPro");
        gRobots.add("Overture-WebCrawler");
        gRobots.add("Yahoo-VideoSearch");
        gRobots.add("YahooYSMcm");
        gRobots.add("slurp");
        gRobots.add("Yahoo!");

        gRobots.add("MSNBOT");
        gRobots.add("msnbot");
        gRobots.add("MSNPTC");
        gRobots.add("msnbot-Products");
        gRobots.add("msnbot-media");

        gRobots.add("teoma_agent1");

        gRobots.add("AltaVista");

        gRobots.add("Scooter");

        gRobots.add("ia_archiver");
        gRobots.add("ia_archiver-web.archive.org");
    }

    public Browser(String agent) {
        // Defaults are set first because parseAgentString returns early on null or blank input and
        // leaves them in place.
        setUnknown();

        try {
            parseAgentString(agent);
        } catch (Exception e) {
            GlobalLog.lm("bad user agent string - agent = " + agent + " exc = " + e);
            // For example, "Mozilla/5.0 (Windows" has no ")" so the substring call throws; type
            // returns to UNKNOWN but major version 5 stays.
            setUnknown();
        }

    } // Browser

    private void setUnknown() {
        mBrowserType = UNKNOWN;
        mPlatform = UNKNOWN;
        mAgent = "UNKNOWN";
    }

    /**
     * The major version is the text before the first dot; minor and bug fix are the single
     * characters just after it. "4.76" gives 4, 7 and 6, while "6.0" gives 6 and 0 and then the
     * bug-fix substring throws, so it stays 0. A failure stops the later fields, which keep their
     * earlier values.
     */
    private void parseVersion(String vers) {
        int dotIndex = vers.indexOf(".");
        // With no dot the whole string is the major version, and the minor substring then throws,
        // leaving minor and bug fix at 0.
        if (dotIndex == -1) dotIndex = vers.length();

        try {
            mMajorVersion = Integer.parseInt(vers.substring(0, dotIndex));
            mMinorVersion = Integer.parseInt(vers.substring(dotIndex + 1, dotIndex + 2));
            mBugFixVersion = Integer.parseInt(vers.substring(dotIndex + 2, dotIndex + 3));
        } catch (Exception e) {
            //if no number format, ignore
        }
    }

    /**
     * Parse the OS version. We want to retrieve only the numeric stuff 
     * we can parse. We usually expect the "4.0" or "5.1" strings, but some
     * can come back with some characters at the end, like "5.0a" for example.
     * We want to ignore this stuff.
     *
     * @param vers the version to parse - this is the whole version string e.g.
     *             may contain junk at the end that we want to leave out.
     *
     * @return only as much of the version string as we can parse, if no
     * parseable characters are found, "0" is returned.
     */
    private String parseOSVersion(String vers) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < vers.length(); ++i) {
            char ch = vers.charAt(i);
            if (ch == '.' || Character.isDigit(ch)) {
                sb.append(ch);
            } else {
                // Non-version characters before the first digit are skipped; after that, the first
                // one ends the scan, so " NT 5.1; SV1" gives "5.1".
                if (sb.length() > 0) {
                    break;
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : "0";
    }

    private void parseAgentString(String agent) {
        if (agent == null) return;

        agent = agent.trim();

        int len = agent.length();

        if (len == 0) return;

        mAgent = agent;

        // Runs before browser detection, so robots are flagged even when no browser marker
        // matches.
        botCheck();

        // This check comes first, so an agent carrying both "MSIE" and "Mozilla/" is typed IE; +5
        // skips "MSIE " and the version ends at the next semicolon.
        int indexMSIE = agent.indexOf("MSIE");
        if (indexMSIE != -1) {
            mBrowserType = IE;
            int start = indexMSIE + 5;
            int end = agent.indexOf(";", start);
            if (end == -1) end = len;

            parseVersion(agent.substring(start, end));
        } else {
            // Firefox is only a flag; such agents are typed by the checks below, usually NETSCAPE
            // via "Mozilla/".
            mIsFirefox = agent.indexOf("Firefox/") >= 0;

            int indexNetscape6 = agent.indexOf("Netscape6/");
            int indexMozilla = agent.indexOf("Mozilla/");
            int indexSafari = agent.indexOf("Safari/");

            // Safari beats both Mozilla checks, and the version is everything after "Safari/", so
            // "419.3" gives major 419, minor 3 and bug fix 0.
            if (indexSafari != -1) {
                mBrowserType = SAFARI;
                int start = indexSafari + 7;

                parseVersion(agent.substring(start)); //End is end of string not whole string length
            } else if (indexNetscape6 != -1) {
                mBrowserType = NETSCAPE;
                int start = indexNetscape6 + 10;
                // Only four characters after the marker are parsed: "5.0 (X11" gives "5.0 ", so
                // major 5, minor 0, and the space leaves bug fix at 0.
                int end = start + 4;
                if (end > len) end = len;

                parseVersion(agent.substring(start, end));
            } else if (indexMozilla != -1) {
                mBrowserType = NETSCAPE;
                int start = indexMozilla + 8;
                int end = start + 4;
                if (end > len) end = len;

                parseVersion(agent.substring(start, end));
            } else {
                // Unrecognised agents skip the platform and AOL, MSN and vendor checks, so the
                // platform stays UNKNOWN.
                return; //Not a known browser
            }
        }

        // Each platform substring below ends at the last ")", so an agent without one throws and
        // the constructor resets to unknown.
        mIsWin2k = false;
        mIsXP = false;
        mIsXPx64 = false;
        mXPServicePackTwoOrNewer = false;
        if (agent.contains("Win")) {
            if (agent.contains("Win16") || agent.contains("16bit") || agent.contains("Windows 3.1")) {
                mPlatform = WIN16;
                mPlatformVersion = parseOSVersion(agent.substring(
                    agent.indexOf("Win") + 3,
                    agent.lastIndexOf(")")
                ));
            } else {
                mPlatform = WIN;
                // The offset skips "Windows " or "Win", so "Windows NT 5.1; SV1)" yields "NT 5.1;
                // SV1" and then "5.1".
                mPlatformVersion = parseOSVersion(agent.substring(
                    agent.contains("Windows") ? agent.indexOf("Windows") + 8 : agent.indexOf("Win") + 3,
                    agent.lastIndexOf(")")
                ));
                if (agent.contains("Windows NT 5.0")) {
                    mIsWin2k = true;
                }
                if (agent.contains("Windows NT 5.1")) {
                    mIsXP = true;
                    // "SV" right after the NT 5.1 token sets this flag; isXPServicePackTwoOrNewer
                    // also requires isXP.
                    if (agent.contains("Windows NT 5.1; SV")) {
                        mXPServicePackTwoOrNewer = true;
                    }
                }
                // NT 5.2 counts as the x64 release only when a 64-bit marker is also present.
                if (agent.contains("Windows NT 5.2") && (agent.contains("Win64") || agent.contains("WOW64"))) {
                    mIsXPx64 = true;
                }
            }
        } else if (agent.contains("Mac")) {
            mPlatform = MAC;
            // A Mac agent such as "Macintosh; Intel Mac OS X 10_6_8)" yields "ntosh; Intel ..."
            // after the +4, and parseOSVersion stops at the underscore, giving "10".
            mPlatformVersion = parseOSVersion(agent.substring(
                agent.indexOf("Mac") + 4,
                agent.lastIndexOf(")")
            ));
        } else if (agent.contains("Linux")) {
            mPlatform = LINUX;
            mPlatformVersion = parseOSVersion(agent.substring(
                agent.indexOf("Linux") + 6,
                agent.lastIndexOf(")")
            ));
        } else if (agent.contains("SunOS")) {
            mPlatform = SUNOS;
            mPlatformVersion = parseOSVersion(agent.substring(
                agent.indexOf("SunOS") + 6,
                agent.lastIndexOf(")")
            ));
        } else {
            // Any known browser on a platform without these markers, such as X11 without "Linux",
            // is classed UNIX.
            mPlatform = UNIX;
            mPlatformVersion = "UNKNOWN";
        }

        // Case-sensitive substring matches anywhere in the agent.
        if (agent.contains("AOL")) mIsAOL = true;
        if (agent.contains("MSN")) mIsMSN = true;
        // Both markers must be present; matches are logged.
        if (agent.contains("CS 2000") && agent.contains("Wal-Mart")) {
            mIsCS2000 = true;

            GlobalLog.lh("CS Vl5 enabled browser, agent = " + agent);
        }
    }

    private void botCheck() {
        // The robot token ends at whichever of slash or space comes first; with neither, the whole
        // agent is the token.
        int slashPos = mAgent.indexOf('/');
        int spacePos = mAgent.indexOf(' ');

        // prefix ends at the first slash or space, whichever is present first
        int pos;
        if (slashPos < 0) pos = spacePos;
        else if (spacePos < 0) pos = slashPos;
        else pos = Math.min(slashPos, spacePos);
        if (pos < 0) pos = mAgent.length();
        String prefix = mAgent.substring(0, pos);

        if (gRobots.contains(prefix)) {
            mIsRobot = true;
            return;
        }

        // Catches crawlers that announce themselves inside a Mozilla-compatible agent, where the
        // leading token is just "Mozilla".
        if (mAgent.startsWith("Mozilla/") &&
                (mAgent.contains("(compatible; Googlebot/") || mAgent.contains("compatible; Yahoo!"))) {
            mIsRobot = true;
        }
    }

    //---------------------------------------------
    // Public Methods
    //---------------------------------------------

    public boolean isIE() {
        return mBrowserType == IE;
    }

    public boolean isNetscape() {
        return mBrowserType == NETSCAPE;
    }

    public boolean isSafari() {
        return mBrowserType == SAFARI;
    }

    public boolean isAOL() {
        return mIsAOL;
    }

    public boolean isAol() {
        return mIsAOL;
    }

    public boolean isMSN() {
        return mIsMSN;
    }

    public boolean isCS2000() {
        return mIsCS2000;
    }

    public int getBrowserType() {
        return mBrowserType;
    }

    public String getBrowserVersion() {
        // Minor and bug fix are joined with no dot between them, so 4, 7 and 6 give "4.76".
        return String.valueOf(mMajorVersion) + "." + String.valueOf(mMinorVersion) + String.valueOf(mBugFixVersion);
    }

    public int getPlatform() {
        return mPlatform;
    }

    public String getPlatformVersion() {
        return mPlatformVersion;
    }

    public String getVendor() {
        // AOL is checked first, so AOL on IE reports "AOL"; Safari and unknown browsers report
        // "unknown".
        if (isAOL()) return "AOL";
        if (isIE()) return "Microsoft";
        if (isNetscape()) return "Netscape";

        return "unknown";
    }

    public boolean isWindows() {
        return mPlatform == WIN;
    }

    public boolean isWin16() {
        return mPlatform == WIN16;
    }

    public boolean isMac() {
        return mPlatform == MAC;
    }

    public boolean isUnix() {
        return mPlatform == UNIX;
    }

    public boolean isLinux() {
        return mPlatform == LINUX;
    }

    public boolean isSunOS() {
        return mPlatform == SUNOS;
    }

    public String getAgent() {
        return mAgent;
    }

    public int getMajor() {
        return mMajorVersion;
    }

    public int getMinor() {
        return mMinorVersion;
    }

    public int getBugFix() {
        return mBugFixVersion;
    }

    public boolean canJsInclude() {
        // Unknown browsers are assumed capable; known ones need major version 4 or later.
        return mBrowserType == UNKNOWN || mMajorVersion >= 4;
    }

    /**
     * Windows IE needs 4+, and Windows Netscape needs above 4.0.5: "4.06" parses as 4, 0, 6 and
     * passes, while "4.05" fails. Platforms other than Windows and Mac, including unknown, always
     * return true.
     */
    public boolean hasJDK11() {
        if (mPlatform == WIN) {
            if (mBrowserType == IE) {
                if (mMajorVersion >= 4) return true;
            } else if (mBrowserType == NETSCAPE) {
                if (mMajorVersion > 4) {
                    return true;
                } else if (mMajorVersion == 4 && (mMinorVersion > 0 || mBugFixVersion >= 6)) {
                    return true;
                }
            } else {
                return true;
            }
        } else if (mPlatform == MAC) {
            // Mac IE needs 4.5 or later; Mac Netscape qualifies only with the AOL flag and major
            // 5+; other Mac browsers return true.
            if (mBrowserType == IE) {
                if (mMajorVersion == 4 && mMinorVersion >= 5) {
                    return true;
                } else if (mMajorVersion > 4) {
                    return true;
                }
            } else if (mBrowserType == NETSCAPE) {
                if (mIsAOL && mMajorVersion >= 5) return true;
            } else {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    public boolean hasLiveConnect() {
        // False only for Mac; an unknown platform counts as capable.
        if (mPlatform == MAC) return false;
        return true;
    }

    public boolean hasSharedStatics() {
        return true;
    }

    public boolean isWin2k() {
        return mIsWin2k;
    }

    public boolean isXP() {
        // The XP flag is set only in the Windows branch; the platform test also keeps it false
        // after a reset to unknown.
        return isWindows() && mIsXP;
    }

    public boolean isXPServicePackTwoOrNewer() {
        return isXP() && mXPServicePackTwoOrNewer;
    }

    public boolean isXPx64() {
        return mIsXPx64;
    }

    public boolean canRedirectRootFrame() {
        // False only for agents carrying the MSN marker.
        if (mIsMSN) return false;
        return true;
    }

    public boolean isFirefox() {
        return mIsFirefox;
    }

    public boolean isRobot() {
        return mIsRobot;
    }

}
