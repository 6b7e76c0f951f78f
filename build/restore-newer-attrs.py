# Puts back into the generated R classes the framework attributes newer than API 29 that fix-values.py
# dropped from the AARs' styleables (e.g. android:lStar), so that library code reading
# R.styleable.X_android_lStar finds its index; the attribute ids come from each AAR's R.txt.
# Usage: restore-newer-attrs.py <dir of unpacked AARs> <dir of generated R.java files>
import glob, os, re, sys

aars, gen = sys.argv[1], sys.argv[2]
wanted = {}  # styleable -> {field: framework attribute id}
for rtxt in glob.glob(os.path.join(aars, '*', 'R.txt')):
    text = open(rtxt, encoding='utf-8').read()
    arrays = {n: [int(x, 16) for x in ids.split(',') if x.strip()]
              for n, ids in re.findall(r'int\[\] styleable (\w+) \{ ?(.*?) ?\}', text)}
    for field, index in re.findall(r'int styleable (\w+?_android_\w+) (\d+)', text):
        for name, ids in arrays.items():
            if field.startswith(name + '_android_') and int(index) < len(ids) and ids[int(index)] >> 24 == 1:
                wanted.setdefault(name, {})[field] = ids[int(index)]

for path in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
    src = out = open(path, encoding='utf-8').read()
    present = set(re.findall(r'public static final int (\w+) = ', src))
    for name, attrs in wanted.items():
        missing = {f: a for f, a in attrs.items() if f not in present}
        m = re.search(r'public static final int\[\] %s = \{([^}]*)\};' % name, out)
        if not missing or not m:
            continue
        old = [int(x, 16) for x in m.group(1).split(',') if x.strip()]
        new = sorted(set(old) | set(missing.values()))
        added = ''.join('public static final int %s = %d;\n        ' % (f, new.index(a)) for f, a in missing.items())
        out = out[:m.start()] + added + 'public static final int[] %s = {\n            %s\n        };' % (
            name, ', '.join('0x%08x' % x for x in new)) + out[m.end():]
        out = re.sub(r'(public static final int (%s_\w+) = )(\d+);' % name,
                     lambda f: f.group(0) if f.group(2) in missing else
                     f.group(1) + str(new.index(old[int(f.group(3))])) + ';', out)
    if out != src:
        open(path, 'w', encoding='utf-8').write(out)
