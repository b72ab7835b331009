package com.jalnerix.nms.sip.product;

import com.jalnerix.JobTest;

import java.io.File;
import java.net.URI;
import java.util.Properties;

import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

import standin.PartnerServer;

/**
 * Jobs that reach the object storage and the partner systems: S3Proxy (s3proxy.properties, as the
 * README starts it) on the port of standin.obs with the bucket of obs.bucket-name, and the partner
 * stand-in on the port of standin.partner, each started once.
 */
public abstract class ObjectStoreJobTest extends JobTest {

    private static S3Proxy objectStore;

    @Autowired
    protected Environment env;

    @BeforeEach
    void startStandIns() throws Exception {
        PartnerServer.start(URI.create(env.getProperty("standin.partner")).getPort());
        // The store is static and shared by every subclass. The lock on the class keeps two test
        // instances from starting it twice.
        synchronized (ObjectStoreJobTest.class) {
            if (objectStore == null) {
                Properties p = new Properties();
                p.load(getClass().getResourceAsStream("/s3proxy.properties"));
                p.setProperty("s3proxy.endpoint", env.getProperty("standin.obs"));
                // Creates the bucket as a directory under the basedir before the store starts;
                // mkdirs leaves an existing one as it is.
                new File(p.getProperty("jclouds.filesystem.basedir"), env.getProperty("obs.bucket-name")).mkdirs();
                objectStore = S3Proxy.Builder.fromProperties(p).blobStore(ContextBuilder.newBuilder(p.getProperty("jclouds.provider"))
                        .overrides(p).build(BlobStoreContext.class).getBlobStore()).build();
                objectStore.start();
                // Waits until getState reports STARTED before any job runs. The wait has no time
                // limit.
                while (!"STARTED".equals(objectStore.getState())) {
                    Thread.sleep(20);
                }
            }
        }
    }
}
