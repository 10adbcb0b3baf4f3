/*
 * Stand-in for Cloud Firestore (Firebase is not served by the registry here): a read-only store of
 * documents loaded from the classpath resource /firestore.properties, one line per field:
 * <collection>/<document>.<field>=<value>.
 */
package com.google.firebase.firestore;

import java.io.InputStream;
import java.util.Properties;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    final Properties fields = new Properties();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            try (InputStream in = FirebaseFirestore.class.getResourceAsStream("/firestore.properties")) {
                if (in != null) {
                    instance.fields.load(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
