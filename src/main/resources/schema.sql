CREATE TABLE IF NOT EXISTS lc_table (lcid INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE IF NOT EXISTS quiz_list (qid INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE IF NOT EXISTS question_list (nid INTEGER PRIMARY KEY, qid INTEGER, question TEXT, options TEXT, answer TEXT);
CREATE TABLE IF NOT EXISTS lib_rsrc (nid INTEGER PRIMARY KEY, name TEXT, rsrc_type TEXT, body TEXT);
CREATE TABLE IF NOT EXISTS rsrc_attachment (nid INTEGER, filename TEXT, mimetype TEXT);
CREATE TABLE IF NOT EXISTS download (nid INTEGER, filename TEXT);
CREATE TABLE IF NOT EXISTS course_plus (cid INTEGER PRIMARY KEY, name TEXT, description TEXT);
CREATE TABLE IF NOT EXISTS track (nid INTEGER, type TEXT, action TEXT, score INTEGER, total INTEGER, note TEXT, time TEXT);
CREATE TABLE IF NOT EXISTS ask (question TEXT, time TEXT);
