/*
 * Makes the encrypted service call start from a kept RSA public key the gateway rejects and no AES
 * session, then checks the call still yields data. A new 1024-bit key is generated locally and
 * stored Base64-encoded under rsa_key, and aes_session is removed, so no earlier session can be
 * reused. The answer passes through HandGateWayErrorResponse and is read blockingly; two city
 * entries are expected, as after the key is dropped and the request sent again.
 */
package com.telvovan.base.gatewaymodule;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.thirdaccessmodule.model.MulCarCleanResVO;
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.Base64;

/** The gateway-encrypted host when the kept RSA key is stale (the gateway answers 55902). */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    @Test
    public void staleRsaKeyIsDroppedAndTheCallRetried() throws Exception {
        // A device id comes first, since Robolectric's device has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(1024);
        GateSpfUtil.getInstance().put("rsa_key", Base64.getEncoder().encodeToString(keys.generateKeyPair().getPublic().getEncoded()));
        GateSpfUtil.getInstance().remove("aes_session");
        MulCarCleanResVO packages = RetrofitUtils.createEncryptService(IThirdModuleServerApi.class).getCarCleanCityList("上海")
                .compose(new HandGateWayErrorResponse<>()).toBlocking().first();
        assertEquals(2, packages.getData().size());
    }
}
