/*
 * Reads summary.json with Gson and flattens the articles of its pages, in file order, into one
 * list of PdfArticle with zero-based page indexes. Reading happens in the constructor; any failure
 * is logged and keeps the articles added before it. isValid only checks that the path names an
 * existing regular file.
 */
package com.evdarix.lib.pdfreader.model.summary;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.foundation.loggers.Log;
import com.evdarix.lib.pdfreader.model.article.PdfArticle;
import com.evdarix.reader.data.model.SummaryArticle;
import com.evdarix.reader.data.model.SummaryPage;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The articles of a release, read from its summary file (summary.json).
 */
public class Summary {
    public static final String TAG = "Summary";

    @NonNull
    private final List<PdfArticle> articles = new ArrayList<>();

    public static boolean isValid(@Nullable String path) {
        return path != null && new File(path).isFile();
    }

    public Summary(@NonNull String path) {
        try (Reader reader = new FileReader(path)) {
            // The data model has the same simple name as this class, so it is written out in full.
            com.evdarix.reader.data.model.Summary summary = new Gson().fromJson(reader, com.evdarix.reader.data.model.Summary.class);
            for (SummaryPage page : summary.getPages()) {
                for (SummaryArticle article : page.getArticles()) {
                    Integer first = article.getFirstPage();
                    // Page numbers in the file start at 1: a firstPage of 5 gives index 4, and
                    // without one the enclosing page's number, say 3, gives 2.
                    articles.add(new PdfArticle(article.getMid(), article.getTitle(), first != null ? first - 1 : page.getPage() - 1));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Summary could not be read: " + e);
        }
    }

    @NonNull
    public List<PdfArticle> getArticles() {
        return articles;
    }

    @Nullable
    public PdfArticle findArticleByMid(@Nullable String mid) {
        for (PdfArticle article : articles) {
            // Articles without a mid are skipped, and a null argument matches none of them, so the
            // result is then null.
            if (article.getMid() != null && article.getMid().equals(mid)) {
                return article;
            }
        }
        return null;
    }
}
