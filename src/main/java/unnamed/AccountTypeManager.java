package unnamed;

import com.beldevo.user.model.bean.UserInfoBeanNew;

/**
 * The login kinds bound to the signed-in account, as its stored info lists them.
 */
public class AccountTypeManager {
    private static final AccountTypeManager INSTANCE = new AccountTypeManager();

    public static AccountTypeManager getInstance() {
        return INSTANCE;
    }

    public boolean hasType(int type) {
        UserInfoBeanNew info = UserInfoBeanNew.getUserInfo();
        return info != null && info.getAccountTypes() != null && info.getAccountTypes().contains(type);
    }
}
