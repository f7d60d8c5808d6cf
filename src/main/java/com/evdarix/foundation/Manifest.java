/*
 * Release builds it on first use; the constructor parses manifest.xml once with a DOM parser and
 * keeps a fixed Product array whose products each point back to this manifest.
 */
package com.evdarix.foundation;

import androidx.annotation.NonNull;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The manifest of a release: {@code <manifest><product href="folder"/>...</manifest>}, each href a
 * folder relative to the release. A release without manifest.xml is itself its only product.
 */
public final class Manifest {
    public static final String FILE_NAME = "manifest.xml";

    @NonNull
    private final Product[] products;

    Manifest(@NonNull File releaseFolder) {
        List<Product> list = new ArrayList<>();
        File file = new File(releaseFolder, FILE_NAME);
        if (file.exists()) {
            try {
                // Takes product elements at any depth, in document order; a missing href gives an
                // empty string, so that entry stands for the release folder itself.
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                        .getElementsByTagName("product");
                for (int i = 0; i < nodes.getLength(); i++) {
                    list.add(new Product(this, releaseFolder, ((Element) nodes.item(i)).getAttribute("href")));
                }
            } catch (Exception e) {
                com.evdarix.foundation.loggers.Log.e("Manifest", "Manifest could not be read: " + e);
            }
        } else {
            list.add(new Product(this, releaseFolder, ""));
        }
        products = list.toArray(new Product[0]);
    }

    @NonNull
    public Product[] getProducts() {
        return products;
    }
}
