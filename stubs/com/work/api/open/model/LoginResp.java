// Stand-in for the fleet service's reply: the driver who signed in, with a token.
package com.work.api.open.model;

import com.workstation.db.model.User;

public class LoginResp extends DataResp<User> {
}
