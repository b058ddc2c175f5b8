package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the hybrid-app engine's app info: the app's folder (widget://) with its config.xml,
 * whose features are read as {@code <feature name=…><param name=… value=…/></feature>}.
 */
public class AppInfo {
    private final Context context;
    private final File widget;
    private final Map<String, String> features = new HashMap<>();

    public AppInfo(Context context, File widget) throws Exception {
        this.context = context;
        this.widget = widget;
        NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(widget, "config.xml")).getElementsByTagName("param");
        for (int i = 0; i < params.getLength(); i++) {
            Element param = (Element) params.item(i);
            Element feature = (Element) param.getParentNode();
            features.put(feature.getAttribute("name") + "/" + param.getAttribute("name"), param.getAttribute("value"));
        }
    }

    /** Null when the app's config has no such feature. */
    public String getFeatureValue(String feature, String param) {
        return features.get(feature + "/" + param);
    }

    /** widget:// is the app's folder, fs:// its files folder; a plain path stays, empty is null. */
    public String makeRealPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        } else if (path.startsWith("widget://")) {
            return new File(widget, path.substring(9)).getPath();
        } else if (path.startsWith("fs://")) {
            return new File(context.getFilesDir(), path.substring(5)).getPath();
        }
        return path;
    }
}
