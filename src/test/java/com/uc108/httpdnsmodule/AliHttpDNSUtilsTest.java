/*
 * Checks host-to-address lookup in AliHttpDNSUtils and its use through MCAgent. A first lookup
 * resolves and later ones come from the cache, and a failed connection report drops the cached
 * address. Pre-resolving fills the cache in the background, and an unknown host yields no
 * addresses. Each answer's result type tells whether it was resolved, cached or absent.
 */
package com.uc108.httpdnsmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.uc108.mobile.library.mcagent.MCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliHttpDNSUtilsTest {

    @Test
    public void hostsResolveOnceAndAFailedAddressIsDropped() throws Exception {
        // The cache entry is cleared first, so the first lookup must resolve no matter what
        // earlier tests left behind.
        AliHttpDNSUtils.deleteCache("oauthlogin.beta-test.example");
        HostBean resolved = AliHttpDNSUtils.getIpsByHost("oauthlogin.beta-test.example");
        assertEquals(AliHttpDNSUtils.RESULT_TYPE_RESOLVED, resolved.resultType);
        assertArrayEquals(new String[] {"127.0.0.1"}, resolved.hostArray);
        // getIpList returns the result type, showing the second lookup is served from the cache.
        assertEquals(AliHttpDNSUtils.RESULT_TYPE_CACHE, MCAgent.getIpList("oauthlogin.beta-test.example", 1L));

        // A report with code 0 leaves the cached address in place, while the report with 111 below
        // drops it, so the next lookup resolves again.
        MCAgent.reportConnectionResult("127.0.0.1", 0);
        assertEquals(AliHttpDNSUtils.RESULT_TYPE_CACHE, AliHttpDNSUtils.getIpsByHost("oauthlogin.beta-test.example").resultType);
        MCAgent.reportConnectionResult("127.0.0.1", 111);
        assertEquals(AliHttpDNSUtils.RESULT_TYPE_RESOLVED, AliHttpDNSUtils.getIpsByHost("oauthlogin.beta-test.example").resultType);

        MCAgent.preResolveHosts("user.beta-test.example, rnrconfigapi.alpha-test.example");
        // Pre-resolving runs in the background, so this polls for up to 5 seconds until the second
        // listed host is cached; the first listed host is then expected to be cached too.
        long end = System.currentTimeMillis() + 5000;
        while (AliHttpDNSUtils.getIpsByHost("rnrconfigapi.alpha-test.example").resultType != AliHttpDNSUtils.RESULT_TYPE_CACHE
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(AliHttpDNSUtils.RESULT_TYPE_CACHE, AliHttpDNSUtils.getIpsByHost("user.beta-test.example").resultType);
    }

    @Test
    public void anUnknownHostAnswersWithTheHostItself() {
        HostBean none = AliHttpDNSUtils.getIpByHost("unknown.host.example");
        assertEquals(AliHttpDNSUtils.RESULT_TYPE_NONE, none.resultType);
        assertEquals(0, none.hostArray.length);
        // With no address known, getIpByHostCT answers with the host name itself.
        assertEquals("unknown.host.example", AliHttpDNSUtils.getIpByHostCT("unknown.host.example"));
    }
}
