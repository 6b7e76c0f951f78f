package unnamed;

/**
 * An account event: the user's info changed (type 65553, with the new nickname and image path) or the user
 * logged out (65560).
 */
public class UserEvent extends BaseEvent {
    private String nickName;
    private String image;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
