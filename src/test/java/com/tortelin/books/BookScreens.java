package com.tortelin.books;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortelin.AppTest;
import com.tortelin.ui.BookDetailActivity;
import com.tortelin.ui.OneFragmentActivity;

import org.junit.After;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;

/** Shared steps of the book tests: a book's detail, the started fragment, list texts, and a library with more books. */
abstract class BookScreens extends AppTest {

    /** The book's detail, started with the intent BookDetailActivity.startMe builds. */
    protected BookDetailActivity detail(int bookId) {
        Intent i = new Intent(app, BookDetailActivity.class).putExtra(BookDetailActivity.EXTRA_BOOK_ID, bookId);
        return Robolectric.buildActivity(BookDetailActivity.class, i).setup().get();
    }

    /** The fragment of the OneFragmentActivity the app started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T startedFragment(Class<T> expected) {
        OneFragmentActivity a = startedActivity(OneFragmentActivity.class);
        Fragment f = a.getSupportFragmentManager().getFragments().get(0);
        assertEquals(expected, f.getClass());
        return (T) f;
    }

    /** The shown texts of this TextView id in the list's rows, top down. */
    protected static List<String> texts(RecyclerView rv, int id) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v != null) r.add(((TextView) v).getText().toString());
        }
        return r;
    }

    /** The stand-in's data plus twelve grade-3 books "测试书01".."测试书12", recommended and must-read. */
    protected void moreBooks() throws Exception {
        moreBooks(12);
    }

    /** The stand-in's data plus this many grade-3 books "测试书01".., recommended and must-read. */
    protected void moreBooks(int count) throws Exception {
        serverData(d -> {
            JsonArray books = d.getAsJsonArray("books");
            for (int i = 1; i <= count; i++) {
                JsonObject b = books.get(0).getAsJsonObject().deepCopy();
                b.addProperty("id", 1000 + i);
                b.addProperty("name", String.format("测试书%02d", i));
                b.addProperty("gradeDsid", "3");
                books.add(b);
            }
        });
    }

    /** Restarts the stand-in on its data with this edit (restored after the test). */
    protected void serverData(Consumer<JsonObject> edit) throws Exception {
        JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(d);
        File f = File.createTempFile("books", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), d.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("schoolserver.data", f.getPath());
        server.reset();
    }

    @After
    public void dataBack() {
        if (System.clearProperty("schoolserver.data") != null) server.reset();
    }
}
