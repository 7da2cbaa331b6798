/*
 * Passes JSON replies of the sign-in, space and OAuth calls to their parsers and checks which
 * reply field ends up behind which getter. Numbers sent as strings are read as numbers. A missing
 * ERRNO yields -1, while truncated JSON throws ResponseParseException. The space parser fills the
 * shared SpaceInfo instance, and an OAuth error reply keeps its code and check-code id.
 */
package com.nornevik.tv.lib.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.nornevik.tv.lib.login.LoginResult;
import com.nornevik.tv.lib.login.SpaceInfo;
import com.nornevik.tv.lib.login.auth.Account;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.lib.parser.hawana.HawanaTokenInfoParser;
import com.nornevik.tv.lib.response.json.SpaceInfoParser;
import com.nornevik.tv.lib.response.json.UserInfoParser;
import com.nornevik.tv.lib.transport.ResponseParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The JSON replies of the sign-in, space and OAuth calls, read by the app's parsers. */
@RunWith(RobolectricTestRunner.class)
public class JsonParsersTest {

    private static byte[] json(String text) {
        // Every single quote becomes a double quote, so the test texts cannot hold a literal
        // apostrophe.
        return text.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void signInReplyGivesSessionHostsAndBindStatus() throws Exception {
        LoginResult r = (LoginResult) new UserInfoParser().parse(json("{'ERRNO':'0','DATA':{'uid':'42','sid':'S1',"
                + "'optCode':'2','upList':[['0','http://thumb.vendor.example/up'],['1']],'dlList':['d1'],"
                + "'other':{'x':[1,2]},'upInfo':{'dlUrl':'http://u','note':'aGk='},"
                + "'memberList':[{'havanaId':'H7','nickName':'n'}],'linked':'1','exif':1}}"));
        // ERRNO given as the string '0' still reads as 0. The getters do not match their fields:
        // optCode comes back through getAvatarUrl, upInfo.dlUrl through getAccessToken, and the
        // Base64 upInfo.note, decoded to hi, through getErrorDescription.
        assertEquals(0, r.getErrno());
        assertEquals("42", r.getMemberId());
        assertEquals("S1", r.getSessionId());
        assertEquals("2", r.getAvatarUrl());
        // Of the two upList entries, only the URL of the first, complete one comes back; the
        // one-element entry gives nothing.
        assertArrayEquals(new String[] {"http://thumb.vendor.example/up"}, r.getUpList());
        assertEquals("http://u", r.getAccessToken());
        assertEquals("hi", r.getErrorDescription());
        assertEquals("H7", ((Account) r.getDevices().get(0)).getHavanaId());
        assertEquals(false, r.getRememberMe());
        assertEquals(true, r.getGuest());
    }

    @Test
    public void signInReplyWithoutErrnoFailsAndBrokenJsonIsAParseError() throws Exception {
        // With no ERRNO the result reports -1 rather than throwing.
        assertEquals(-1, ((LoginResult) new UserInfoParser().parse(json("{'DATA':{}}"))).getErrno());
        try {
            // Truncated JSON surfaces as ResponseParseException, not as a result carrying an error
            // code.
            new UserInfoParser().parse(json("{'ERRNO':0,'DATA':{'uid':"));
            fail();
        } catch (ResponseParseException expected) {
        }
    }

    @Test
    public void spaceReplyFillsTheSharedSpaceInfo() throws Exception {
        SpaceInfo s = (SpaceInfo) new SpaceInfoParser().parse(json(
                "{'ERRNO':0,'DATA':{'acInfo':{'total':1000,'used':'250'},'status':1,'modiTime':5}}"));
        // The parser fills and returns the process-wide SpaceInfo instance instead of a new
        // object.
        assertSame(SpaceInfo.getInstance(), s);
        assertEquals(1000, s.getTotalSpace());
        // used arrives as the string '250' and total as a number. Free space is total minus used:
        // 1000 - 250 = 750.
        assertEquals(250, s.getUsedSpace());
        assertEquals(750, s.getFreeSpace());
    }

    @Test
    public void oauthReplyWithAndWithoutErrorCode() throws Exception {
        // A success reply has no error_code and yields error code 0. expire_in, sent as the string
        // '3600', is read as the int 3600.
        TokenInfo t = (TokenInfo) new HawanaTokenInfoParser().parse(json("{'access_token':'A1','expire_in':'3600',"
                + "'refresh_token':'R1','username':'alice','member_id':7}"));
        assertEquals(0, t.getErrorCode());
        assertEquals("A1", t.getAccessToken());
        assertEquals(3600, t.getExpireIn());
        assertEquals("R1", t.getRefreshToken());

        t = (TokenInfo) new HawanaTokenInfoParser().parse(json("{'error':'need_captcha','error_code':20014,"
                + "'cc_id':'C9','check_code_url':'http://captcha'}"));
        // An error reply keeps its error_code and cc_id and leaves the access token null.
        assertEquals(20014, t.getErrorCode());
        assertEquals("C9", t.getCcId());
        assertNull(t.getAccessToken());
    }
}
