/*
 * Builds each request body around the signed-in userId from UserInfoBeanNew. It passes the path
 * and the type to parse the answer's data into to AccountCloud.request, which posts on its own
 * thread.
 */
package unnamed;

import com.beldevo.server.NVMSAccount.bean.AccountChannelBean;
import com.beldevo.server.NVMSAccount.bean.GetDeviceListBean;
import com.beldevo.user.model.bean.UserInfoBeanNew;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * {@link AccountDeviceApi} over {@link AccountCloud}: answers reach the callback on a background thread.
 */
public class AccountDeviceApiImpl implements AccountDeviceApi {
    @Override
    public void getDeviceList(int page, int size, RequestCallback<GetDeviceListBean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", UserInfoBeanNew.userId);
        body.addProperty("page", page);
        body.addProperty("size", size);
        AccountCloud.request("/account/devices", body, GetDeviceListBean.class, callback);
    }

    @Override
    public void getDeviceChannels(List<String> sns, RequestCallback<List<AccountChannelBean>> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", UserInfoBeanNew.userId);
        // The list is serialized to a JSON array and parsed back into a tree so it nests in the
        // body: ["A1","B2"] becomes "sns":["A1","B2"].
        body.add("sns", JsonParser.parseString(JsonUtils.toJson(sns)));
        // An anonymous TypeToken keeps the List's element type, which a class literal would lose,
        // so the data is parsed into AccountChannelBean objects.
        AccountCloud.request("/account/channels", body, new TypeToken<List<AccountChannelBean>>() {}.getType(), callback);
    }
}
