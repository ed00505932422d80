package in.cymelor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import in.cymelor.java.Activity.LoginActivity;
import in.cymelor.java.Entities.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTestBase {

    @Test
    public void logInStoresTheUserAndOpensTheDashboard() {
        Intent main = logIn(ASHA, "asha@123");
        assertEquals("login", main.getStringExtra("from"));
        assertEquals(ASHA, ((User) main.getSerializableExtra("userDetails")).getEmail());
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("USER_DETAILS", 0);
        assertEquals(2, user.getInt("id", 0));
        assertEquals("asha@123", user.getString("password", null));
        assertEquals("0", user.getString("packageId", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_edit, ASHA);
        type(login, R.id.password_edit, "wrong");
        click(login, R.id.login_btn);
        waitUntil(() -> toast() != null);
        assertEquals("Invalid email or password", toast());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER_DETAILS", 0).contains("id"));
    }

    @Test
    public void emptyFieldsAreFlagged() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_btn);
        assertEquals("Please enter username", ((EditText) login.findViewById(R.id.user_edit)).getError().toString());
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.password_edit)).getError().toString());
    }
}
