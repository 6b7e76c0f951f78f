# Rewrites an AAR's values XML so that aapt v1 reads it: <id name="x"/> becomes <item type="id" .../>,
# a redefined framework attribute loses its format, and framework attributes newer than API 29 are dropped
# (or, in a styleable, renamed).
import re, sys

known = set(open(sys.argv[1]).read().split())


def keep(m, text):
    return text if m.group(1) in known else ''


for path in sys.argv[2:]:
    s = open(path, encoding='utf-8').read()
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', t)
    # a styleable's newer framework attribute becomes a local one of the same R field name (android_x), so that
    # the library code reading R.styleable.X_android_x still finds its index
    t = re.sub(r'<attr (?:format="[^"]*" )?name="android:([A-Za-z0-9_]+)"(?: format="[^"]*")?\s*/>',
               lambda m: '<attr name="android:%s"/>' % m.group(1) if m.group(1) in known
               else '<attr name="android_%s" format="float|reference"/>' % m.group(1), t)
    t = re.sub(r'<item name="android:([A-Za-z0-9_]+)"[^>]*>.*?</item>', lambda m: keep(m, m.group(0)), t, flags=re.S)
    t = re.sub(r'<item name="android:([A-Za-z0-9_]+)"[^>]*/>', lambda m: keep(m, m.group(0)), t)
    t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%p?)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    if t != s:
        open(path, 'w', encoding='utf-8').write(t)
