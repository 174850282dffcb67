package com.fenrelin.base;

import static com.fenrelin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenrelin.network.ICallBack;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseModelImpl against a loopback server that answers "METHOD uri\nbody". */
@RunWith(RobolectricTestRunner.class)
public class BaseModelImplTest {
    private HttpServer server;
    private final BaseModelImpl model = new BaseModelImpl();
    private String success, failure;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + read(ex.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/broken") ? 500 : 200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        System.setProperty("fenrelin.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("fenrelin.host");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private ICallBack callBack() {
        success = failure = null;
        return new ICallBack() {
            @Override
            public void onSuccess(String result) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                success = result;
            }

            @Override
            public void onFailed(String error) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                failure = error;
            }
        };
    }

    private void await() {
        waitUntil("a reply", () -> success != null || failure != null);
    }

    @Test
    public void postsFormAndGetsQueryAtTheHostSetting() {
        Map<String, String> form = new LinkedHashMap<>(Map.of("mobile", "13800138000"));
        form.put("name", "张三");
        model.doPostData("https://api.service.example/Index/login?v=v16", form, callBack());
        await();
        assertEquals("POST /Index/login?v=v16\nmobile=13800138000&name=%E5%BC%A0%E4%B8%89", success);

        model.doGetData("https://www.live-partner.example/live/getLiveListUrl?v=v16", Map.of("shop_id", "7"), callBack());
        await();
        assertEquals("GET /live/getLiveListUrl?v=v16&shop_id=7\n", success);

        model.doPostData("https://api.service.example/broken", Map.of(), callBack());
        await();
        assertEquals("服务器错误：500", failure);
    }

    @Test
    public void cachedPostAnswersTheLastGoodReplyWhenTheServerIsDown() {
        model.doCachePostData("https://api.service.example/Index/getExpLog?v=v16", Map.of("page", "1"), callBack());
        await();
        String first = success;
        server.stop(0);

        model.doCachePostData("https://api.service.example/Index/getExpLog?v=v16", Map.of("page", "1"), callBack());
        await();
        assertEquals(first, success);

        model.doCachePostData("https://api.service.example/Index/getExpLog?v=v16", Map.of("page", "2"), callBack());
        await();
        assertTrue(failure, failure.startsWith("网络连接失败"));
    }

    @Test
    public void uploadsFilePartsAndParams() {
        RequestBody pic = RequestBody.create(MediaType.parse("image/*"), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        model.doUpLoadPic("https://api.app.example/Index/checkAuth?v=v16",
                Map.of("card_img_front\"; filename=\"front.jpg", pic), Map.of("card_name", "李四"), callBack());
        await();
        assertTrue(success, success.startsWith("POST /Index/checkAuth?v=v16\n"));
        assertTrue(success, success.contains("name=\"card_img_front\"; filename=\"front.jpg\"\r\nContent-Type: image/*\r\nContent-Length: 8\r\n\r\nJPEGDATA"));
        assertTrue(success, success.contains("name=\"card_name\"\r\nContent-Length: 6\r\n\r\n李四"));
    }
}
