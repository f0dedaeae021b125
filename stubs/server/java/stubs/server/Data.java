package stubs.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Content of the backend stand-in, read from data.json on the class path (Gson field names = JSON keys). */
class Data {
    int pageSize, hotSize;
    List<String> authTypes;
    Map<String, String> categories, ordertimes;
    List<Article> articles;
    List<Flash> carousel;
    List<Seed> comments;
    List<Staff> staff;
    Exam exam;
    List<Code> codes;
    Health health;
    Update update;

    static class Article { String id, cate_id, title, addtime, url, memo; int type, zan; String[] img; }
    static class Flash { String img, news_id; }
    static class Seed { String news_id, name, img, content, addtime; int zan; }
    static class Staff { String id, fName, fNumber, fImg, fRand; }
    static class Exam { String staff; int money, ymoney; }
    static class Code { String code, staff; int money, ymoney; }
    static class Health { Group troubles, subhealth; String bmiText; List<BmiRange> bmi; }
    static class Group { String text, msg, okMsg; List<Item> items; }
    /** Applies when the user has one of the symptoms, does none of the "lacking" sports, or the BMI is out of bounds. */
    static class Item { String id, name, advice; int[] symptoms = {}, lacking = {}; Double bmiAbove, bmiBelow; List<Coef> list; }
    static class Coef { String name, status; }
    static class BmiRange { double below; String text, msg; }
    static class Update { int version, size; String file; }

    static Data load() {
        return new Gson().fromJson(new InputStreamReader(
                Data.class.getResourceAsStream("/stubs/server/data.json"), StandardCharsets.UTF_8), Data.class);
    }

    Staff staff(String id) {
        return staff.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
    }

    Article article(String id) {
        return articles.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }
}
