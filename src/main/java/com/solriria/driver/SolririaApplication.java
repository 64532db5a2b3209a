package com.solriria.driver;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.work.api.open.Cheoa;
import com.work.util.SharedUtils;
import com.workstation.db.UserDao;
import com.workstation.db.model.User;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

public class SolririaApplication extends Application {

    private static boolean sCarOA;

    @Override
    public void onCreate() {
        super.onCreate();
        sCarOA = getResources().getBoolean(R.bool.car_oa);
        Fresco.initialize(this);
        SharedUtils.init(this);
        // A driver signed in before the restart stays signed in: the service gets the stored token.
        User user = new UserDao(this).getUser();
        if (user != null) {
            Cheoa.getSession().setToken(user.getToken());
        }
    }

    /**
     * Whether this is the CarOA build; fixed at start from R.bool.car_oa.
     */
    public static boolean isCarOA() {
        return sCarOA;
    }

    public void initGallery() {
        GalleryFinal.init(new CoreConfig(this));
    }
}
