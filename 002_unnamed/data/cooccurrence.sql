-- Tables of a co-occurrence database (jlt.mysql.CooccurrenceDB, unnamed.LexiconDatabase, MySqlCollocations):
-- word counts in lexicon, pair counts and their Dice value in collocs, columns in this order.
CREATE TABLE IF NOT EXISTS lexicon (id INT PRIMARY KEY, word VARCHAR(255), count INT NOT NULL DEFAULT 0);
CREATE TABLE IF NOT EXISTS collocs (w1 INT, w2 INT, count INT NOT NULL DEFAULT 0, dice DOUBLE,
  PRIMARY KEY (w1, w2));
