// Stand-in for the maker's user store: keeps the signed-in driver in SharedPreferences.
package com.workstation.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.workstation.db.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserDao {
    private static final String KEY = "user";
    private final SharedPreferences mPrefs;

    public UserDao(Context context) {
        mPrefs = context.getSharedPreferences("ws_user", Context.MODE_PRIVATE);
    }

    public long insert(User user) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(user);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mPrefs.edit().putString(KEY, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        return 1;
    }

    public void deleteAll() {
        mPrefs.edit().remove(KEY).commit();
    }

    /** The stored user, or null when nobody is signed in. */
    public User getUser() {
        String value = mPrefs.getString(KEY, null);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return (User) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
