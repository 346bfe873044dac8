-- The city database shipped as src/main/assets/CityProvider.db (the CITY table that DbProvider,
-- DbManager and CityAdd query). Rebuild it after a change:
--   rm -f src/main/assets/CityProvider.db && sqlite3 src/main/assets/CityProvider.db < src/main/db/CityProvider.sql
-- user_version must be DbProvider.DATABASE_CITY_VERSION (24): at 0 the provider would create CITY again.
-- ab: pinyin initials, ph: full pinyin (search matches name, ph and ab by prefix); update_uuid: the
-- old city id of the legacy broadcasts; extend1: the name in traditional characters.
PRAGMA user_version = 24;
CREATE TABLE CITY (_id INTEGER not null,city_id TEXT, ab TEXT, ph TEXT, name TEXT, country TEXT, country_ph TEXT, province TEXT, province_ph TEXT, postcode TEXT, city_no TEXT, update_time TEXT, update_uuid TEXT, pic_url TEXT, pic_path TEXT, city_url TEXT, weather_pic_url TEXT, weather_pic_path TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, PRIMARY KEY (_id));
INSERT INTO CITY (city_id, ab, ph, name, country, country_ph, province, province_ph, postcode, city_no, update_time, update_uuid, pic_url, pic_path, city_url, weather_pic_url, weather_pic_path, extend1, extend2, extend3) VALUES
 ('101010100', 'bj', 'beijing',   '北京', '中国', 'zhongguo', '北京', 'beijing',   '100000', '', '', 'CN101010100', '', '', '', '', '', '北京', '', ''),
 ('101020100', 'sh', 'shanghai',  '上海', '中国', 'zhongguo', '上海', 'shanghai',  '200000', '', '', 'CN101020100', '', '', '', '', '', '上海', '', ''),
 ('101280101', 'gz', 'guangzhou', '广州', '中国', 'zhongguo', '广东', 'guangdong', '510000', '', '', 'CN101280101', '', '', '', '', '', '廣州', '', ''),
 ('101280601', 'sz', 'shenzhen',  '深圳', '中国', 'zhongguo', '广东', 'guangdong', '518000', '', '', 'CN101280601', '', '', '', '', '', '深圳', '', ''),
 ('101210101', 'hz', 'hangzhou',  '杭州', '中国', 'zhongguo', '浙江', 'zhejiang',  '310000', '', '', 'CN101210101', '', '', '', '', '', '杭州', '', ''),
 ('101190101', 'nj', 'nanjing',   '南京', '中国', 'zhongguo', '江苏', 'jiangsu',   '210000', '', '', 'CN101190101', '', '', '', '', '', '南京', '', ''),
 ('101270101', 'cd', 'chengdu',   '成都', '中国', 'zhongguo', '四川', 'sichuan',   '610000', '', '', 'CN101270101', '', '', '', '', '', '成都', '', ''),
 ('101200101', 'wh', 'wuhan',     '武汉', '中国', 'zhongguo', '湖北', 'hubei',     '430000', '', '', 'CN101200101', '', '', '', '', '', '武漢', '', ''),
 ('101110101', 'xa', 'xian',      '西安', '中国', 'zhongguo', '陕西', 'shaanxi',   '710000', '', '', 'CN101110101', '', '', '', '', '', '西安', '', '');
