#!/usr/bin/env python3
"""Declares in src/main/AndroidManifest.xml every activity that the pom's include list builds.

usage: build/manifest.py   (run after adding files to the build)
"""
import os, re

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
pom = open(os.path.join(ROOT, 'pom.xml'), encoding='utf-8').read()
included = re.findall(r'<include>(com/edu/pbl/[^*<]+\.java)</include>', pom)
sources = {}
for path in included:
    full = os.path.join(ROOT, 'src/main/java', path)
    if os.path.exists(full):
        sources[path[:-5].replace('/', '.')] = open(full, encoding='utf-8').read()
simple = {c.split('.')[-1]: c for c in sources}


def is_activity(cls, seen=()):
    text = sources[cls]
    name = cls.split('.')[-1]
    if re.search(r'\babstract\s+class\s+%s\b' % name, text):
        return False
    m = re.search(r'\bclass\s+%s\b[^{]*?\bextends\s+([\w.]+)' % name, text)
    if not m:
        return False
    parent = m.group(1).split('.')[-1]
    if parent in ('Activity', 'AppCompatActivity', 'FragmentActivity', 'ComponentActivity'):
        return True
    if parent in simple and parent not in seen and simple[parent] != cls:
        return is_activity_or_base(simple[parent], seen + (parent,))
    return False


def is_activity_or_base(cls, seen):
    text = sources[cls]
    name = cls.split('.')[-1]
    m = re.search(r'\bclass\s+%s\b[^{]*?\bextends\s+([\w.]+)' % name, text)
    if not m:
        return False
    parent = m.group(1).split('.')[-1]
    if parent in ('Activity', 'AppCompatActivity', 'FragmentActivity', 'ComponentActivity'):
        return True
    return parent in simple and parent not in seen and is_activity_or_base(simple[parent], seen + (parent,))


path = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
manifest = open(path, encoding='utf-8').read()
declared = set(re.findall(r'<activity[^>]*android:name="([\w.]+)"', manifest))
add = ''.join('        <activity android:name="%s" />\n' % c for c in sorted(sources)
              if c not in declared and is_activity(c))
if add:
    i = manifest.rfind('    </application>')
    manifest = manifest[:i] + add + manifest[i:]
    open(path, 'w', encoding='utf-8').write(manifest)
print(add, end='')
