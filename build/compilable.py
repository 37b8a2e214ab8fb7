#!/usr/bin/env python3
"""Development helper, not run by CI: finds which Java files compile today and writes the
compiler's exclude list in pom.xml (between the excludes markers) and the README's list of
what is still out of the build, per folder, with the missing names that keep it out.

Run from the project root after `mvn generate-sources` (which links R and unpacks the AARs):
    python3 build/compilable.py
It compiles every source root with javac, drops the files with errors, and repeats until the
rest compiles."""
import collections, os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs', 'target/generated-sources/r']


def classpath():
    out = os.path.join(tempfile.gettempdir(), 'videopaper-cp.txt')
    subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out],
                   check=True, stdout=subprocess.DEVNULL)
    jars = [p for p in open(out).read().strip().split(':') if not p.endswith('.aar')]
    return ':'.join(['target/classes'] + jars)


def javac(files, cp):
    lst = os.path.join(tempfile.gettempdir(), 'videopaper-files.txt')
    open(lst, 'w').write('\n'.join(files) + '\n')
    outdir = tempfile.mkdtemp()
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8',
                        '--release', '17', '-cp', cp, '-d', outdir, '@' + lst],
                       capture_output=True, text=True)
    subprocess.run(['rm', '-rf', outdir])
    return r.stdout + r.stderr


def main():
    files = sorted(os.path.join(d, f) for root in ROOTS for d, _, fs in os.walk(root)
                   for f in fs if f.endswith('.java'))
    cp = classpath()
    cur = list(files)
    first_errors = None
    while True:
        text = javac(cur, cp)
        if first_errors is None:
            first_errors = text
        bad = set(re.findall(r'^(\S+\.java):\d+: error', text, re.M))
        print('%d files, %d with errors' % (len(cur), len(bad)), file=sys.stderr)
        if not bad:
            break
        cur = [f for f in cur if f not in bad]
    ok = set(cur)

    def rel(f):
        for root in ROOTS:
            if f.startswith(root + '/'):
                return f[len(root) + 1:]
    bydir = collections.defaultdict(list)
    for f in files:
        bydir[os.path.dirname(rel(f))].append(f)
    excludes = []
    outdirs = {}
    for d in sorted(bydir):
        out = [f for f in bydir[d] if f not in ok]
        if not out:
            continue
        outdirs[d] = out
        if len(out) == len(bydir[d]):
            excludes.append(d + '/*.java')
        else:
            excludes.extend(rel(f).replace('$', '?') for f in out)  # Maven reads $$ as $
    pom = open('pom.xml').read()
    body = ''.join('            <exclude>%s</exclude>\n' % e for e in excludes)
    pom = re.sub(r'(<!-- excludes:begin -->\n).*?(\s*<!-- excludes:end -->)',
                 lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    # the missing names behind each folder, from the first pass
    missing = collections.defaultdict(collections.Counter)
    for m in re.finditer(r'^(\S+\.java):\d+: error: (?:cannot find symbol|package (\S+) does not exist)'
                         r'(?:\n.*\n.*\n\s*symbol:\s+(?:class|variable|method) (\w+))?', first_errors, re.M):
        name = m.group(3) or m.group(2)
        if name:
            missing[os.path.dirname(rel(m.group(1)))][name] += 1
    lines = ['| folder | files out | most missed names |', '|---|---|---|']
    for d, out in sorted(outdirs.items()):
        names = ', '.join(n for n, _ in missing[d].most_common(4)) or 'depends on files that are out'
        lines.append('| %s | %d of %d | %s |' % (d.replace('/', '.'), len(out), len(bydir[d]), names))
    readme = open('README.md').read()
    readme = re.sub(r'(<!-- out:begin -->\n).*?(<!-- out:end -->)',
                    lambda m: m.group(1) + '\n'.join(lines) + '\n' + m.group(2), readme, flags=re.S)
    open('README.md', 'w').write(readme)
    print('%d of %d files compile; %d exclude patterns' % (len(ok), len(files), len(excludes)))


main()
