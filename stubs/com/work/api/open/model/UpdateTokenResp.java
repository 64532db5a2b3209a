// Stand-in for the fleet service's reply: the signed-in driver, as stored now.
package com.work.api.open.model;

import com.workstation.db.model.User;

public class UpdateTokenResp extends DataResp<User> {
}
