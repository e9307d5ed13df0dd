package unnamed;

public class RegisterResult extends ResultInfo {

    public RegisterAccountInfo account;
}
