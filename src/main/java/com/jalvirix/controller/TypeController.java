/*
 * Manages a two-level tag tree: Type records carry a parent name in fatherType and a list of their
 * books. initTag seeds the tree once, and the other endpoints read children by parent name or
 * books by tag name. MainController.AddBook appends books to these lists.
 */
package com.jalvirix.controller;

import com.jalvirix.model.Book;
import com.jalvirix.model.Type;
import com.jalvirix.repository.TypeRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TypeController {
    @Autowired
    TypeRepository typeRepository;

    @GetMapping("/tags/all")
    public List<Type> getAllType() {
        return typeRepository.findAll();
    }

    /**
     * Seeds the tags only when the table is empty, so repeated calls leave existing data
     * untouched.
     */
    @GetMapping("/tags/initTag")
    public void initTag() {
        if (typeRepository.count() > 0) {
            return;
        }
        // Parent names come from first[0] to first[5], each paired with one child array below in
        // the same order.
        String[] first = {"文学", "流行", "文化", "生活", "经管", "科技"};
        String[] arts = {"小说", "随笔", "散文", "经典", "童话", "杂文"};
        String[] fashion = {"漫画", "绘本", "推理", "青春", "言情", "悬疑", "武侠", "科幻"};
        String[] culture = {"历史", "哲学", "传记", "宗教", "音乐", "军事", "社会"};
        String[] life = {"爱情", "旅行", "成长", "摄影", "教育", "美食"};
        String[] jingguan = {"管理", "经济", "商业", "金融", "投资"};
        String[] tech = {"科普", "互联网", "编程", "通信"};

        // Each child tag starts with an empty book list and number 0.
        for (String str : arts) {
            Type type = new Type();
            type.setContainBook(new ArrayList<Book>());
            type.setFatherType(first[0]);
            type.setTypename(str);
            type.setNumber(0);
            typeRepository.save(type);
        }

        for (String str : fashion) {
            Type type = new Type();
            type.setContainBook(new ArrayList<Book>());
            type.setFatherType(first[1]);
            type.setTypename(str);
            type.setNumber(0);
            typeRepository.save(type);
        }

        for (String str : culture) {
            Type type = new Type();
            type.setContainBook(new ArrayList<Book>());
            type.setFatherType(first[2]);
            type.setTypename(str);
            type.setNumber(0);
            typeRepository.save(type);
        }

        for (String str : life) {
            Type type = new Type();
            type.setContainBook(new ArrayList<Book>());
            type.setFatherType(first[3]);
            type.setTypename(str);
            type.setNumber(0);
            typeRepository.save(type);
        }

        for (String str : jingguan) {
            Type type = new Type();
            type.setContainBook(new ArrayList<Book>());
            type.setFatherType(first[4]);
            type.setTypename(str);
            type.setNumber(0);
            typeRepository.save(type);
        }

        for (String str : tech) {
            Type type = new Type();
            type.setContainBook(new ArrayList<Book>());
            type.setFatherType(first[5]);
            type.setTypename(str);
            type.setNumber(0);
            typeRepository.save(type);
        }
    }

    /**
     * Returns the tags whose parent name matches the given value.
     */
    @PostMapping("/tag/getchild")
    public List<Type> getChild(@RequestBody Map<String, String> map) {
        return typeRepository.findByFatherType(map.get("fatherType"));
    }

    @PostMapping("/tag/books")
    public List<Book> getBooks(@RequestBody Map<String, String> map) {
        Type type = typeRepository.findByTypename(map.get("name"));
        // An unknown tag name gives an empty list.
        return type == null ? new ArrayList<Book>() : type.getContainBook();
    }

    @PostMapping("/tag/booknum")
    public int getBookNum(@RequestBody Map<String, String> map) {
        Type type = typeRepository.findByTypename(map.get("name"));
        // The count is the size of the tag's book list, not the stored number field, and an
        // unknown tag gives 0.
        return type == null ? 0 : type.getContainBook().size();
    }
}
