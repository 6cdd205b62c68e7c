/*
 * Keeps one shared, pinyin-sorted cache of the device's phone contacts and answers lookups, diffs
 * and digests from it. load starts a ContactsLoader task that reads each phone row through a
 * ContactProvider and keeps only rows whose number has digits. Each row's ContactEntity gets its
 * name, pinyin, initials and keypad key strings; the static entries list is then sorted and
 * indexed by letter, and entries are marked favorite from the stored friends. The state field
 * gates the query methods, which return empty results or null until onLoaded sets it to 2. The
 * class also writes calls to the app's own store and to the system call log.
 */
package net.ot24.et.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.ot24.et.AppComponents;
import net.ot24.et.entity.Friend;
import net.ot24.et.logic.entity.CallLogs;
import net.ot24.et.log.LogManager.ReportType;
import net.ot24.et.utils.D;
import net.ot24.et.utils.MD5;
import net.ot24.et.utils.PinyinUtil;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

import org.json.JSONArray;

/**
 * Reached as a singleton through getInstance, while entries, snapshot and idsByPhone are static,
 * so every caller shares one loaded set.
 */
public final class ContactCache {

    /**
     * notifyListener calls this only when state is 2, which onLoaded arranges after a load that
     * was not cancelled.
     */
    public interface ChangeListener {
        void onChanged();
    }

    /**
     * Does the whole load as an AsyncTask: doInBackground reads, sorts and indexes the contacts
     * off the UI thread, and onPostExecute marks the cache loaded and notifies on the UI thread.
     */
    class ContactsLoader extends
            AsyncTask<Void, Void, String> {
        final ContactCache owner;

        int type = 0;

        /**
         * Sets the owner's context as a side effect; loadFromCursor and toPinyin read it from
         * there.
         */
        public ContactsLoader(ContactCache owner, Context context, int type) {
            this.owner = owner;
            this.owner.context = context;
            this.type = type;
        }

        /**
         * Takes the first pinyin character, upper-cased. A name whose first character lies in
         * 0x00C0–0x02AF uses stripAccents of that character instead, and a name starting with a
         * digit gives an empty letter. For pinyin "li ming" and a name starting with a CJK
         * character, the result is "L".
         */
        private String firstLetter(String pinyin, String name) {
            String letter = pinyin.equals("") ? "" : pinyin.substring(0, 1);

            if (!(name == null || name.length() <= 0)) {
                char head = name.charAt(0);
                if (0x00c0 <= head && head <= 0x02af) {
                    letter = stripAccents("" + head);
                } else if ('0' <= head && head <= '9') {
                    letter = "";
                }
            }

            if (Strings.notEmpty(letter))
                letter = letter.toUpperCase();
            return letter;
        }

        /**
         * Derives all search keys from the display name. The pinyin comes from PinyinUtil, with
         * surname fixes, and is lower-cased; when it is empty, the name run through stripAccents,
         * trimmed and lower-cased is used and pinyined is false. toKeyString turns both the pinyin
         * and the initials into keypad strings.
         */
        private ContactEntity fillEntry(ContactEntity entity, String chinese) {

            String pinyin = fixPolyphone(chinese, toPinyin(chinese));
            boolean pinyined = true;

             // toPinyin and fixPolyphone still receive the original, possibly null name; from here
             // on populate and firstLetter get a non-null string.
             chinese = (chinese == null) ? "" : chinese;
            pinyin = pinyin.toLowerCase();

            if (pinyin.equals("")) {
                pinyined = false;
                pinyin = stripAccents(chinese).trim().toLowerCase();
            }

            // buildInitials returns null for empty pinyin, for example a blank name, so initials
            // fall back to "".
            Map initialsIndex = buildInitials(pinyin);
            String initials = initialsIndex == null ? "" : (String) initialsIndex
                    .get("name");

            entity.populate(chinese, pinyin, initials, owner.toKeyString(pinyin), owner
                    .toKeyString(initials), pinyined);

            // When the letter is empty, the entry keeps whatever letter it already had.
            String letter = firstLetter(pinyin, chinese);
            if (Strings.notEmpty(letter)) {
                entity.setLetter(letter);
            }

            return entity;
        }

        /**
         * Reads every row of the provider's phone query into entries and idsByPhone, then sorts
         * entries by pinyin. The provider has already moved the cursor to its first row, which is
         * why the loop is a do-while that reads a row before calling moveToNext.
         */
        private void loadFromCursor() {
            ContactProvider provider = ContactProvider.create(owner.context);

            long queryStart = System.currentTimeMillis();

            Cursor cursor = provider.queryPhones();
            D.i("dTime1333   =  "+(System.currentTimeMillis()-queryStart));

            long readStart = System.currentTimeMillis();
            // With a null cursor, entries stay empty, and the load still completes and reaches
            // state 2.
            if (null != cursor) {

                if (cursor.getCount() > 0) {

                    do {
                        //获取  id   name phone
                        String contactId = cursor.getString(provider.idColumn);

                        String name = cursor.getString(provider.nameColumn);

                        String address = cursor.getString(provider.numberColumn);
                        // digitsOnly keeps the digits and a leading plus. Rows left with no digits
                        // are skipped, and continue inside this do-while still goes on to
                        // moveToNext.
                        String phone = digitsOnly(address);

                        //无论请情况如何   只保留数字号码
                        if (phone.length() == 0)
                            continue;

                        ContactEntity entry = new ContactEntity();
                        // parseLong throws on a non-numeric id. That ends the load in
                        // loadContacts' catch, and the rows read so far stay in entries unsorted
                        // and unindexed.
                        entry.setContactId(Long.parseLong(contactId));
                        entry.setPhone(phone);

                        //保存 URI
                        entry.setContactUri(provider.getContactUri(contactId));

                        // Keyed by the raw number as stored, not by the digits-only phone, so "+86
                        // 138" and "+86138" are separate keys.
                        idsByPhone.put(address, Long.valueOf(contactId));

                        entries.add(entry);
                        fillEntry(entry, name);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            D.i("dTime133333   =  "+(System.currentTimeMillis()-readStart));
            // Sorting has to finish before buildIndex, because the index values are positions in
            // this order.
            sortEntries();
            D.i("dTime13333333   =  "+(System.currentTimeMillis()-readStart));
        }

        /**
         * Keeps, for the entry's letter, the lowest position seen in firstIndexByKey. It marks the
         * entry favorite when its phone is among the friend phones, and appends the position under
         * letter, then under the name's first character, in initialIndex. With positions 0 "李…"
         * and 1 "林…", both under letter L, the result is L→0 and L→{李:[0], 林:[1]}.
         */
        private void indexEntry(HashSet favoritePhones,ContactEntity entry, int index) {

                String letter = entry.getLetter();
                Integer firstIndex = (Integer) owner.firstIndexByKey.get(letter);
                if (firstIndex == null || index < firstIndex) {
                    owner.firstIndexByKey.put(letter, index);
                }

                    if ( favoritePhones.contains( entry.getPhone()) ) {

                        entry.setFavorite(true);
                    }

                HashMap nameByKey = (HashMap) owner.initialIndex.get(entry.getLetter());
                if (nameByKey == null) {
                    nameByKey = new HashMap();
                    owner.initialIndex.put(entry.getLetter(), nameByKey);
                }

                String name = entry.getName();
                if (!Strings.isEmpty(name)) {

                    // The key is the first char value, so a name that starts with a supplementary
                    // character is keyed on the first half of its surrogate pair.
                    char[] chars = { name.toCharArray()[0] };
                    String firstChar  =new String( chars);
                    List indexes = (List) nameByKey.get(firstChar);
                    if (indexes == null) {
                        indexes = new ArrayList();
                        nameByKey.put(firstChar, indexes);
                    }
                    indexes.add(index);
                }
        }

        /**
         * Collects the digits in order and puts back a plus if the address began with one: "+86
         * (10) 1234" gives "+86101234". An address that fails Strings.notEmpty gives "".
         */
        private String digitsOnly(String address) {
            StringBuilder phone = new StringBuilder();
            if (Strings.notEmpty(address)) {
                char[] chars = address.toCharArray();
                for (char ch : chars) {
                    if ('0' <= ch && ch <= '9') {
                        phone.append(ch);
                    }
                }

                // Only a plus in the very first position is kept, so "00 86" becomes "0086" and
                // "86+1" becomes "861".
                if (chars[0] == '+') {
                    phone.insert(0, '+');
                }
            }
            return phone.toString();
        }

        /**
         * Looks only at the name's first character, the surname, and rewrites the first match in
         * the pinyin with replaceFirst, whose first argument is a regular expression. For 曾, "ceng
         * fan" becomes "zeng fan". A null or empty name returns the pinyin unchanged.
         */
        private String fixPolyphone(String chinese, String pinyin) {
            if (chinese == null || chinese.length() == 0)
                return pinyin;

            switch (chinese.charAt(0)) {
            case 0x53ec: // 召
                pinyin = pinyin.replaceFirst("", "shao");
                break;
            case 0x67e5: // 查
                pinyin = pinyin.replaceFirst("", "");
                break;
            case 0x4ec7: // 仇
                pinyin = pinyin.replaceFirst("chou", "");
                break;
            case 0x66fe: // 曾
                pinyin = pinyin.replaceFirst("ceng", "zeng");
                break;
            case 0x89e3: // 解
                pinyin = pinyin.replaceFirst("", "");
                break;
            case 0x5c09: // 尉
                pinyin = pinyin.replaceFirst("", "");
                break;
            case 0x4e50: // 乐
                pinyin = pinyin.replaceFirst("", "");
                break;
            case 0x7f2a: // 缪
                pinyin = pinyin.replaceFirst("", "miao");
                break;
            case 0x77bf: // 瞿
                pinyin = pinyin.replaceFirst("", "");
                break;
            case 0x5355: // 单
                pinyin = pinyin.replaceFirst("", "shan");
                break;
            case 0x90c7: // 郇
                pinyin = pinyin.replaceFirst("", "huan");
                break;
            case 0x6734: // 朴
                pinyin = pinyin.replaceFirst("", "piao");
                break;
            case 0x8d32: // 贲
                pinyin = pinyin.replaceFirst("", "");
                break;
            case 0x4e5c: // 乜
                pinyin = pinyin.replaceFirst("", "");
                break;
            case 0x6298: // 折
                pinyin = pinyin.replaceFirst("", "she");
                break;
            default:
            }

            return pinyin;
        }

        /**
         * Orders entries by String.compareTo on pinyin, which compares char values and is
         * case-sensitive; fillEntry has already lower-cased the pinyin.
         */
        private void sortEntries() {
            Comparator pinyinComparator = new PinyinComparator();
            Collections.sort(entries, pinyinComparator);
        }

        private String toPinyin(String chinese) {
            return PinyinUtil.toPinyin(owner.context,chinese);
        }

        /**
         * Runs after loadFromCursor, outside the lock on entries, and passes each sorted entry its
         * position as the index. The friend phones are read once up front, so indexEntry only
         * tests set membership.
         */
        private void buildIndex() {

            HashSet favoritePhones =loadFriendPhones();
            List items = owner.getSnapshot();
            if (items != null) {
                int i = 0;
                for (ContactEntity entry : (List<ContactEntity>) entries) {
                    this.indexEntry(favoritePhones,entry, i);
                    i++;
                }
            }
        }

        /**
         * Applies a fixed chain of replaceAll calls in order. Each first argument is a regular
         * expression, and each call works on the output of the one before.
         */
        private String stripAccents(String s) {
            s = s.replaceAll("[ÀÁÂÃÄÅÆàáâãäåĀāĂăĄą]", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("[ÌÍÎÏìíîïĨĩĪīĬĭĮįİıĲĳ]", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("[ĹĺĻļĽľĿŀŁ]", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("[ÙÚÛÜùúûüŨũŪūŬŭŮůŰűŲų]", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            s = s.replaceAll("", "");
            return s;
        }

        /**
         * Collects the phones of stored Friend rows matched by the isFriend like 'true' query.
         * indexEntry compares them with the digits-only entry phones, so a friend phone stored
         * with spaces or dashes marks no favorite.
         */
        private HashSet loadFriendPhones(){
            long start = System.currentTimeMillis();
            List<Friend> friends = AppComponents.entityStore.findAllByWhere(Friend.class, "isFriend like 'true'");
            D.i("dTime14   =  " + (System.currentTimeMillis() - start));
            HashSet favoritePhones = new HashSet();
            for (Friend friend : friends) {
                favoritePhones.add(friend.getPhone());
            }
            D.i("dTime1444   =  " + (System.currentTimeMillis() - start));
            return favoritePhones;
        }

        /**
         * Clears entries and phoneIndex, reads and sorts under the entries lock, then builds the
         * index. Any exception is reported to the file log instead of thrown, and the result is
         * always "", which onLoaded ignores.
         */
        public String loadContacts(Void... params) {

            try {
                entries.clear();
                phoneIndex.clear();

                long start = System.currentTimeMillis();
                // diff and getPhonesMd5 lock on the same list while they read it.
                synchronized (entries) {
                    this.loadFromCursor();
                    D.i("dTime11 end == "+(System.currentTimeMillis()-start));
                }
                this.buildIndex();

                D.i("dTime11 end == "+(System.currentTimeMillis()-start));
            } catch (Exception e) {
                AppComponents.fileLogManager.report(ReportType.AppInfo, D.getStackTraceElements(e.getStackTrace()));
            }

            return "";
        }

        /**
         * state becomes 2 even after a cancel or a caught exception. Only the listener notice
         * depends on isCancelled; the callback, if set, always receives a freshly filled snapshot.
         */
        public void onLoaded(String result) {
            owner.state = 2;
            if (!this.isCancelled()) {
                owner.notifyChanged();
            }

            if (owner.callback != null) {
                owner.callback.onContactsLoaded(owner
                        .getSnapshot());
            }
        }

        @Override
        public String doInBackground(Void[] params) {
            return this.loadContacts(params);
        }

        @Override
        public void onPostExecute(String result) {
            this.onLoaded(result);
        }

    }

    /**
     * Receives the list getSnapshot returns, which is the same shared list refilled on each call.
     */
    public interface ContactsCallback {
        public void onContactsLoaded(List items);
    }

    class PinyinComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            ContactEntity one = (ContactEntity) o1;
            ContactEntity theOther = (ContactEntity) o2;

            String me = one.getPinyin();
            String you = theOther.getPinyin();
            return me.compareTo(you);
        }
    }

    /**
     * Splits the pinyin on single spaces and returns "name", the first letter of each word, and
     * "position", each word's start offset: "zhang san" gives "zs" and [0, 6]. Empty pinyin
     * returns null, and null pinyin throws.
     */
    public static Map buildInitials(String pinyin) {
        Map index = null;

        if (!pinyin.equals("")  ) {
            index = new HashMap();
            String[] words = pinyin.split(" ");

            int[] positions = new int[words.length];
             char[] name = new char[words.length];
            for (int i = 0; i < words.length; i++) {
                if (words[i].length()>0) {
                    name[i] = words[i].charAt(0);

                    if (i == 0) {
                        positions[i] = 0;
                    } else {
                        positions[i] = positions[i - 1]
                                + words[i - 1].length() + 1;
                    }
                }
            }

            index.put("name", new String(name));
            index.put("position", positions);
        }

        return index;
    }

    /**
     * The one static list shared by the cache and its loaders; load clears it, loadFromCursor
     * refills it, and diff and getPhonesMd5 lock on it.
     */
    static final List entries = new ArrayList();

    /**
     * getSnapshot refills this list in place, so every caller holds the same list object.
     */
    private static final List snapshot = new LinkedList();

    @SuppressWarnings("unchecked")
    private static final List syncList = Collections
            .synchronizedList(new ArrayList());

    static HashMap phoneIndex;
    /**
     * Raw stored number to contact id; load replaces it and loadFromCursor fills it.
     */
    static Map idsByPhone = null;
    static ContactCache instance;

    /**
     * Creates the instance on the first call; synchronized, so two threads cannot each create one.
     */
    public static synchronized ContactCache getInstance() {

        if (instance == null) {
            instance = new ContactCache();
        }

        return instance;
    }

    Context context;

    /**
     * Letter to the smallest position in entries holding that letter.
     */
    Map firstIndexByKey = null;

    ChangeListener changeListener;

    /**
     * Letter to a map from a name's first character to the positions in entries that have both.
     */
    Map initialIndex = null;

    /**
     * 0 before any load, 1 while a ContactsLoader runs, 2 after onLoaded.
     */
    int state = 0;

    /**
     * True only while getSnapshot copies entries; load does nothing while it is set.
     */
    private boolean updating = false;

    /**
     * Maps single characters to the keypad digit typed for them; toKeyString reads it.
     */
    private Map digitMap = new HashMap();

    boolean ready = false;

    ContactsCallback callback = null;

    List results = new ArrayList();

    private ExecutorService executor = null;


    /**
     * Each digit maps to itself, "*" and "#" map to themselves, and "+" maps to "0", the key plus
     * is typed on.
     */
    ContactCache() {
        super();

        digitMap.put("1", "1");

        digitMap.put("2", "2");
        digitMap.put("", "2");
        digitMap.put("", "2");
        digitMap.put("", "2");
        digitMap.put("", "2");
        digitMap.put("", "2");
        digitMap.put("", "2");

        digitMap.put("3", "3");
        digitMap.put("", "3");
        digitMap.put("", "3");
        digitMap.put("", "3");
        digitMap.put("", "3");
        digitMap.put("", "3");
        digitMap.put("", "3");

        digitMap.put("4", "4");
        digitMap.put("", "4");
        digitMap.put("", "4");
        digitMap.put("", "4");
        digitMap.put("", "4");
        digitMap.put("", "4");
        digitMap.put("", "4");

        digitMap.put("5", "5");
        digitMap.put("", "5");
        digitMap.put("", "5");
        digitMap.put("", "5");
        digitMap.put("", "5");
        digitMap.put("", "5");
        digitMap.put("", "5");

        digitMap.put("6", "6");
        digitMap.put("", "6");
        digitMap.put("", "6");
        digitMap.put("", "6");
        digitMap.put("", "6");
        digitMap.put("", "6");
        digitMap.put("", "6");

        digitMap.put("7", "7");
        digitMap.put("", "7");
        digitMap.put("", "7");
        digitMap.put("", "7");
        digitMap.put("", "7");
        digitMap.put("", "7");
        digitMap.put("", "7");
        digitMap.put("", "7");
        digitMap.put("", "7");

        digitMap.put("8", "8");
        digitMap.put("", "8");
        digitMap.put("", "8");
        digitMap.put("", "8");
        digitMap.put("", "8");
        digitMap.put("", "8");
        digitMap.put("", "8");

        digitMap.put("9", "9");
        digitMap.put("", "9");
        digitMap.put("", "9");
        digitMap.put("", "9");
        digitMap.put("", "9");
        digitMap.put("", "9");
        digitMap.put("", "9");
        digitMap.put("", "9");
        digitMap.put("", "9");

        digitMap.put("*", "*");
        digitMap.put("0", "0");
        digitMap.put("+", "0");
        digitMap.put("#", "#");
    }

    private void clearItems() {
        entries.clear();
    }

    /**
     * load the contacts depends on sys version
     *
     * @param context
     */
    public synchronized void load(Context context, int type) {
        // A call made while a load is running, or while a snapshot copy is in progress, is
        // dropped, not queued.
        if (state != 1) {
            if (!updating) {
                // Setting state to 1 inside this synchronized method makes further calls return
                // until onLoaded sets it to 2.
                state = 1;

                clearItems();

                // The maps are replaced before execute because the task writes into them.
                phoneIndex = new HashMap();
                firstIndexByKey = new HashMap();
                initialIndex = new HashMap();
                idsByPhone = new HashMap();

                new ContactsLoader(this, context, type).execute();

            }
        }
    }

    /**
     * Compares the loaded phones with a given list. Index 0 holds loaded phones missing from the
     * list, and index 1 holds listed phones missing from the contacts. Contacts {A, B} against [B,
     * C] give [A] and [C].
     */
    public JSONArray[] diff(List phones) {
        JSONArray[] bothSides = new JSONArray[2];
        JSONArray remote = new JSONArray();
        JSONArray local = new JSONArray();

        HashSet contactPhones = new HashSet();
        HashSet givenPhones = new HashSet();

        bothSides[0] = remote;
        bothSides[1] = local;

        // Before a load finishes, both arrays come back empty.
        if (state == 2) {
            synchronized (entries) {
                for (ContactEntity entry : (List<ContactEntity>) entries) {
                    contactPhones.add(entry.getPhone());
                }
            }

            // A phone repeated in the given list and absent from the contacts is put into local
            // once per repeat.
            for (String phone : (List<String>) phones) {
                givenPhones.add(phone);
                if (!contactPhones.contains(phone)) {
                    local.put(phone);
                }
            }

            synchronized (contactPhones) {
                for (String phone : (HashSet<String>) contactPhones) {
                    if (!givenPhones.contains(phone)) {
                        remote.put(phone);
                    }
                }
            }

        }

        return bothSides;
    }

    /**
     * A linear scan with exact string equality against the digits-only phone, so "13800000000"
     * matches and "138 0000 0000" does not. The first match in pinyin order wins, and once the
     * cache is loaded a null phone throws.
     */
    public ContactEntity findByPhone(String phone) {
        if (state == 2 && entries != null) {
            for (ContactEntity entity : (List<ContactEntity>) entries) {
                if (phone.equals(entity.getPhone())) {
                    return entity;
                }
            }
        }
        return null;
    }

    void notifyListener() {
        if (changeListener != null) {
            if (state == 2) {
                changeListener.onChanged();
            }
        }
    }

    /**
     * While loaded, it clears and refills the one shared list from entries. Otherwise it returns
     * the list as it is, which stays empty until the first load finishes.
     */
    public List getSnapshot() {

        if (state == 2) {
            updating = true;
            snapshot.clear();
            snapshot.addAll(entries);
            updating = false;
        }

        return snapshot;
    }

    /**
     * Turns each piece of the split string into its digitMap value, so "+1#" becomes "01#". Null
     * or empty input gives "".
     */
    final String toKeyString(String pinyin) {
        String result = "";

        if (pinyin != null && pinyin.length() != 0) {
            String[] chars = pinyin.split("");
            StringBuilder code = new StringBuilder();
            // split("") gives a leading "" only before Java 8.
            for (int i = chars[0].length() == 0 ? 1 : 0; i < chars.length; i++) {

                // A piece with no key in digitMap becomes a space, so the output keeps one
                // character for each input piece.
                String translation = (String) digitMap.get(chars[i]);
                if (translation != null) {
                    code.append(translation);
                } else {
                    code.append(" ");
                }
            }
            result = code.toString();
        }

        return result;
    }

    void notifyChanged() {
        notifyListener();
    }

    /**
     * Returns the distinct digits-only phones as a JSONArray in HashSet iteration order, empty
     * before a load finishes.
     */
    public JSONArray getPhoneNumbers() {
        HashSet phones = new HashSet();
        JSONArray array = new JSONArray();

        if (state == 2 && entries != null) {
            for (ContactEntity entity : (List<ContactEntity>) entries) {
                phones.add(entity.getPhone());
            }

            for( String phone : (HashSet<String>) phones){
                array.put(phone);
            }
        }
        return array;
    }

    /**
     * Joins the distinct phones with no separator, in HashSet iteration order, and returns the
     * MD5.getMD5 result. Before a load finishes it returns "".
     */
    public String getPhonesMd5() {
        String md5 = "";

        if (entries != null) {
            if(state == 2) {
                String numbers = "";

                HashSet phones = new HashSet();
                synchronized (entries) {
                    for (ContactEntity entity : (List<ContactEntity>) entries) {
                        phones.add(entity.getPhone());
                    }
                }

                Iterator iterator = phones.iterator();
                while (iterator.hasNext()) {
                    numbers += iterator.next();
                }

                md5 = MD5.getMD5(numbers.getBytes());
            }
        }
        return md5;
    }

    /**
     * The contact with this phone, or null while the contacts are not loaded.
     */
    public ContactEntity findContact(String phone) {
        return findByPhone(phone);
    }

    /**
     * Deletes the stored friends with the friend's phone.
     */
    public void deleteFriend(Friend friend) {
        // Loads every stored Friend and deletes each one whose phone equals friend's, so
        // duplicates are all removed; friend.getPhone() must not be null.
        List<Friend> friends = AppComponents.entityStore.findAll(Friend.class);
        for (Friend stored : friends) {
            if (friend.getPhone().equals(stored.getPhone())) {
                AppComponents.entityStore.delete(stored);
            }
        }
    }

    /**
     * Loads the contacts again, so their friend marks follow the stored friends.
     */
    public void refreshFriends(Context context) {
        // Like any load call, this is dropped while a load is running or a snapshot is being
        // copied.
        load(context, 0);
    }

    /**
     * Keeps the call in the SDK's own call log.
     *
     * @param type a CallBaseService.CallLogType ordinal
     */
    public void insertDbCallLog(String phones, int type, String name, Date date, int sec) {
        // Saves a CallItem with the given fields through entityStore and leaves the system call
        // log alone; insertSystemCallLog writes that.
        CallLogs.CallItem item = new CallLogs.CallItem();
        item.setPhone(phones);
        item.setType(type);
        item.setName(name);
        item.setDate(date);
        item.setDuration(sec);
        AppComponents.entityStore.save(item);
    }

    /**
     * Adds the call to the system's call log.
     *
     * @param type a CallBaseService.CallLogType ordinal: 1 incoming, 2 outgoing, 3 missed, the
     *            values CallLog.Calls.TYPE takes
     */
    public void insertSystemCallLog(String phones, int type, String name, Date date, int sec) {
        // NEW set to 1 marks the call as not yet seen. date must be non-null because getTime is
        // called, and the resolver comes from Runtimes.getContext(), not the context load stored.
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, phones);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DATE, date.getTime());
        values.put(CallLog.Calls.DURATION, sec);
        values.put(CallLog.Calls.NEW, 1);
        // A SecurityException, which is raised when the call log write permission is missing, is
        // logged and the method returns normally.
        try {
            Runtimes.getContext().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        } catch (SecurityException e) {
            D.e("call log not written: " + e.getMessage());
        }
    }
}
