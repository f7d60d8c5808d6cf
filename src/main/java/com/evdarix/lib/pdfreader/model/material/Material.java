/*
 * Loads a product's page list from the material.xml in its folder and turns page indexes into
 * image file paths. The constructor parses the file with SAX at once; if anything fails, the error
 * is logged and the page list stays empty, so the count is 0 and every image lookup returns null.
 * Every path is built from the path part of the product's URI.
 */
package com.evdarix.lib.pdfreader.model.material;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.foundation.Product;
import com.evdarix.foundation.loggers.Log;
import com.evdarix.reader.Page;
import com.evdarix.reader.XmlPdfMaterialParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * The material of a product (material.xml): its pages and where its files are.
 */
public class Material {
    public static final String TAG = "Material";

    @NonNull
    private final Product product;
    @NonNull
    private List<Page> pages = new ArrayList<>();

    public Material(@NonNull Product product) {
        this.product = product;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPdfMaterialParser parser = new XmlPdfMaterialParser();
            // Namespace awareness is set on the factory before the parser is created, because a
            // parser takes the factory's settings when it is made.
            factory.newSAXParser().parse(new File(getPath(), "material.xml"), parser);
            pages = parser.getMPages();
        } catch (Exception e) {
            Log.e(TAG, "Material could not be read: " + e);
        }
    }

    @NonNull
    public Product getProduct() {
        return product;
    }

    @NonNull
    public String getSummaryPath() {
        return getPath() + "/summary/summary.json";
    }

    public int getPageCount() {
        return pages.size();
    }

    /**
     * The page image (LD page) of the zero-based page index, or null.
     */
    @Nullable
    public String getPageImagePath(int index) {
        // Out-of-range indexes and pages without an LD source both give null rather than an
        // exception.
        if (index < 0 || index >= pages.size() || pages.get(index).getLdPageSrc() == null) {
            return null;
        }
        return getPath() + "/" + pages.get(index).getLdPageSrc();
    }

    private String getPath() {
        return product.getUri().getPath();
    }
}
