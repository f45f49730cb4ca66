/*
 * Exercises ApiClient against the test server through TestServer's helpers. call returns a
 * request's parsed result, and error returns its error message, which the tests compare with the
 * app's code_000xx string resources. Each test makes its own fresh users, so tests do not depend
 * on each other. The private helpers at the end wrap the list queries with startNo 0 and size 10
 * and unwrap the beans, and the tests read index 0 of those lists.
 */
package com.jaldano.adulttoy.network;

import static com.jaldano.adulttoy.TestServer.call;
import static com.jaldano.adulttoy.TestServer.error;
import static com.jaldano.adulttoy.TestServer.params;
import static com.jaldano.adulttoy.TestServer.strings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.bean.AuthCodeBean;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.BaseDateBean;
import com.jaldano.adulttoy.bean.BindListBean;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.bean.DynamicCountBean;
import com.jaldano.adulttoy.bean.FocusUserBean;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.PictureBean;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.util.HttpClientFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * All calls go through the app's single shared ApiClient.
     */
    private final ApiClient api = ApiClient.getInstance();

    /**
     * Resolves a string resource through the application, so the expected error texts match the
     * app's own resources.
     */
    private static String text(int id) {
        return BaseApplication.getInstance().getString(id);
    }

    @Test
    public void registeredPhoneLogsInWithItsAccount() {
        String phone = TestServer.newPhone();
        TestServer.register(phone, "secret1", "Ann");
        LoginInfoBean info = TestServer.login(phone, "secret1");
        assertEquals("Ann", info.getNickName());
        assertEquals(2, info.getSex());
        assertFalse(info.getSession().isEmpty());
        assertFalse(info.getInviteCode().isEmpty());
        assertFalse(info.getAppKey().isEmpty());
        // The phone is taken now: a second registration is refused at the SMS step.
        AuthCodeBean captcha = call(s -> api.getCodeImage(s, null));
        // The real picture code for the captcha token comes from TestServer, so the picture check
        // passes and the refusal comes from the phone already being registered.
        assertEquals(text(R.string.code_00011), error(s -> api.getSmsCode(s, strings("phoneNo", phone, "type", "1",
                "token", captcha.getToken(), "verifyCode", TestServer.pictureCode(captcha.getToken())))));
        // A login elsewhere ends the first session.
        TestServer.login(phone, "secret1");
        // The explicit type witness fixes the reply type of the generic error helper. Using the
        // first session after the second login must yield code_00009.
        assertEquals(text(R.string.code_00009), TestServer.<UserListBean<UserSimBean>>error(s -> api.getFriends(s, strings("session", info.getSession()))));
    }

    @Test
    public void wrongPasswordWrongPictureCodeAndWrongOldPasswordGiveTheirErrors() {
        String phone = TestServer.newPhone();
        TestServer.register(phone, "secret1", "Bob");
        LoginInfoBean user = TestServer.login(phone, "secret1");
        // A wrong password at login gives code_00004.
        assertEquals(text(R.string.code_00004), TestServer.<LoginInfoBean>error(s -> api.login(s, strings("accountNo", phone, "password", "nope"))));

        AuthCodeBean captcha = call(s -> api.getCodeImage(s, null));
        // The wrong code is whichever of "0000" and "1111" is not the real one, so it is wrong
        // either way. For example, a real "0000" makes the test send "1111".
        String wrong = TestServer.pictureCode(captcha.getToken()).equals("0000") ? "1111" : "0000";
        assertEquals(text(R.string.code_00021), error(s -> api.getSmsCode(s, strings("phoneNo", TestServer.newPhone(),
                "type", "1", "token", captcha.getToken(), "verifyCode", wrong))));

        // A wrong old password does not go through error here. The reply comes back through call
        // and carries error code "00042" in its body.
        BaseDataBean reply = call(s -> api.modifyPasswd(s, strings("session", user.getSession(), "password", "nope", "newPassword", "x")));
        assertEquals("00042", reply.getErrorCode());
    }

    @Test
    public void postWithPictureReachesAuthorListAndFollowerFeed() throws Exception {
        LoginInfoBean author = TestServer.newUser("Poster");
        LoginInfoBean fan = TestServer.newUser("Fan");
        // The fan follows the author before the post is made, so the post should appear in the
        // fan's feed.
        call(s -> api.toFocus(s, params("session", fan.getSession(), "loverId", author.getUserId())));
        // The picture bytes are decoded from the inline Base64 text with flag 0, which is DEFAULT.
        // They are encoded again with NO_WRAP, so the uploaded text has no line breaks.
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
        PictureBean picture = new PictureBean();
        picture.setContext(Base64.encodeToString(png, Base64.NO_WRAP));
        picture.setSuffix("png");
        call(s -> api.postDynamic(s, params("session", author.getSession(), "date", "2024-05-01 10:00:00", "theme", "",
                "context", "Hello", "type", 1, "pictures", new ArrayList<>(Arrays.asList(picture)))));

        List<DynamicBean> mine = call(s -> api.getMyDynamic(s, params("session", author.getSession(),
                "userId", Long.parseLong(author.getUserId()), "startNo", 0, "size", 10)));
        assertEquals("Hello", mine.get(0).getContext());
        // The picture URL is fetched with the app's HTTP client after it is given server.cer from
        // the assets, and the downloaded bytes must equal the uploaded ones.
        HttpClientFactory.getInstance().setCertificateStream(BaseApplication.getInstance().getAssets().open("server.cer"));
        OkHttpClient client = HttpClientFactory.getInstance().createHttpClient();
        assertArrayEquals(png, client.newCall(new Request.Builder().url(mine.get(0).getPictures().get(0)).build()).execute().body().bytes());

        List<DynamicBean> feed = call(s -> api.getFocusDynamic(s, params("session", fan.getSession(), "startNo", 0, "size", 10)));
        assertEquals(mine.get(0).getId(), feed.get(0).getId());
        // The top feed item is the same post, and isFocuse 1 marks that the reader follows its
        // author.
        assertEquals(1, feed.get(0).getIsFocuse());
    }

    @Test
    public void likeAndCommentCountsMove() {
        LoginInfoBean author = TestServer.newUser("Writer");
        LoginInfoBean reader = TestServer.newUser("Reader");
        call(s -> api.postDynamic(s, params("session", author.getSession(), "context", "Post", "type", 1,
                "pictures", new ArrayList<PictureBean>())));
        // feedOf reads the author's posts with the reader's session, so isSupport reflects the
        // reader's own like.
        long id = feedOf(reader, author).getId();
        // type 1 on support and cancelSupport marks the object as a post, and objectId is the
        // post's id.
        call(s -> api.support(s, params("session", reader.getSession(), "objectId", id, "type", 1)));
        call(s -> api.commentDynamic(s, params("session", reader.getSession(), "dynamicId", id, "comment", "Nice")));
        DynamicBean post = feedOf(reader, author);
        assertEquals(1, post.getSupport());
        assertEquals(1, post.getIsSupport());
        assertEquals(1, post.getDiscuss());
        assertEquals("Nice", post.getComments().get(0).getComment());
        // Cancelling the like brings the post's like count back to 0.
        call(s -> api.cancelSupport(s, params("session", reader.getSession(), "objectId", id, "type", 1)));
        assertEquals(0, feedOf(reader, author).getSupport());
    }

    @Test
    public void followMakesAFanAndFollowingBackMakesFriends() {
        LoginInfoBean a = TestServer.newUser("Alice");
        LoginInfoBean b = TestServer.newUser("Barb");
        call(s -> api.toFocus(s, params("session", a.getSession(), "loverId", Long.parseLong(b.getUserId()))));
        // fansOf asks for focusType 2. After Alice follows Barb, Barb's first fan entry carries
        // Alice's id as loverId and type 1, and Alice has no friends yet.
        FocusUserBean fan = fansOf(b).get(0);
        assertEquals(Long.parseLong(a.getUserId()), fan.getLoverId());
        assertEquals(1, fan.getType());
        assertTrue(friendsOf(a).isEmpty());

        call(s -> api.toFocus(s, params("session", b.getSession(), "loverId", Long.parseLong(a.getUserId()))));
        // Following back turns the fan entry's type to 2, and each now appears in the other's
        // friend list.
        assertEquals(2, fansOf(b).get(0).getType());
        assertEquals(b.getUserId(), friendsOf(a).get(0).getUserId());
        // infoStatistics returns its counts as strings, so one follow and one friend read "1".
        DynamicCountBean counts = call(s -> api.infoStatistics(s, strings("session", a.getSession())));
        assertEquals("1", counts.getFollowedNum());
        assertEquals("1", counts.getFriendNum());
    }

    @Test
    public void bindRequestIsAcceptedAndListedOnBothSides() {
        LoginInfoBean asker = TestServer.newUser("Asker");
        LoginInfoBean owner = TestServer.newUser("Owner");
        // The bind request is addressed by the owner's invite code. It then shows in the owner's
        // type-3 list, with the asker's user id as bindId.
        call(s -> api.toBind(s, strings("session", asker.getSession(), "inviteCode", owner.getInviteCode())));
        UserBindBean pending = bindsOf(owner, 3).get(0);
        assertEquals(asker.getUserId(), "" + pending.getBindId());
        // acceptBind takes the bindId as a string. Afterwards the owner's type-3 list is empty and
        // each side's type-1 list holds the other.
        call(s -> api.acceptBind(s, strings("session", owner.getSession(), "bindId", pending.getBindId() + "")));
        assertTrue(bindsOf(owner, 3).isEmpty());
        assertEquals(asker.getUserId(), "" + bindsOf(owner, 1).get(0).getBindId());
        assertEquals(owner.getUserId(), "" + bindsOf(asker, 1).get(0).getBindId());
    }

    /**
     * Returns the first post of the author's list as seen by the reader, and throws if the list is
     * empty. Each caller has made exactly one post.
     */
    private DynamicBean feedOf(LoginInfoBean reader, LoginInfoBean author) {
        List<DynamicBean> posts = call(s -> api.getMyDynamic(s, params("session", reader.getSession(),
                "userId", author.getUserId(), "startNo", 0, "size", 10)));
        return posts.get(0);
    }

    private List<FocusUserBean> fansOf(LoginInfoBean user) {
        // getDate, not getData, holds the list in this bean type.
        BaseDateBean<List<FocusUserBean>> reply = call(s -> api.getUserFocus(s, params("session", user.getSession(),
                "userId", Long.parseLong(user.getUserId()), "focusType", 2, "startNo", 0, "size", 10)));
        return reply.getDate();
    }

    private List<UserSimBean> friendsOf(LoginInfoBean user) {
        UserListBean<UserSimBean> reply = call(s -> api.getFriends(s, strings("session", user.getSession())));
        return reply.getUsers();
    }

    private List<UserBindBean> bindsOf(LoginInfoBean user, int type) {
        BindListBean<UserBindBean> reply = call(s -> api.getBinds(s, params("session", user.getSession(),
                "userId", Long.parseLong(user.getUserId()), "type", type, "startNo", 0, "size", 10)));
        return reply.getBinds();
    }
}
