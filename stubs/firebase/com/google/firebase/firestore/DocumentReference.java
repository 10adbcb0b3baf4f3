/* Stand-in for a Cloud Firestore document reference (see FirebaseFirestore): get() reads its fields. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = new HashMap<>();
        for (String key : store.fields.stringPropertyNames()) {
            if (key.startsWith(path + ".")) {
                data.put(key.substring(path.length() + 1), store.fields.getProperty(key));
            }
        }
        return Tasks.forResult(new DocumentSnapshot(data));
    }
}
