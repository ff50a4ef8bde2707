-- Schema of the tcounterdb asset that DatabaseManager copies on first start; the build turns it
-- into target/assets/tcounterdb with sqlite3. user_version 1 is DatabaseManager's schema version.
PRAGMA user_version = 1;
CREATE TABLE variables (variable_id INTEGER PRIMARY KEY, name TEXT, initial_count INTEGER,
  incremented_value INTEGER, color INTEGER, group_id INTEGER, total_count INTEGER, image TEXT,
  current_count INTEGER, last_reset INTEGER, last_counted INTEGER);
CREATE TABLE versionupdate (id INTEGER PRIMARY KEY AUTOINCREMENT, version TEXT, timestamp TEXT);
CREATE TABLE versions (id INTEGER PRIMARY KEY AUTOINCREMENT, v_name INTEGER, title TEXT, feature TEXT);
CREATE TABLE instructions (id INTEGER PRIMARY KEY AUTOINCREMENT, app TEXT, i_image TEXT,
  i_title TEXT, instruction TEXT, color TEXT);
INSERT INTO instructions (app, i_image, i_title, instruction, color) VALUES
  ('T-Counter Pro', '', 'Count', 'Tap the big plus area to count up, the minus button to count down.', ''),
  ('T-Counter Pro', '', 'Reset and undo', 'The reset button sets the initial value; press it again to get the old count back.', ''),
  ('T-Counter Pro', '', 'Many counters', 'Swipe left or right, or pick a name from the list, to change counter. Add counters from the menu.', ''),
  ('T-Counter Pro', '', 'Set up', 'The info button sets a counter''s name, initial value, increment and colour.', '');
