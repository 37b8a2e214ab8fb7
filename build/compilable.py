#!/usr/bin/env python3
"""Development helper, not run by CI: finds which Java files compile today.

Run from the project root once `mvn generate-sources` has unpacked the AARs into target/.
It links the resources into a private R folder, compiles every source root with javac, drops
the files with errors and repeats until the rest compiles.
    python3 build/compilable.py                 rewrites the pom's exclude list and the README's
                                                table of what is still out of the build
    python3 build/compilable.py --dry P [P ...] writes nothing; prints the errors of the files
                                                out of the build whose path contains one of P
                                                (the errors of the pass in which each first failed)
"""
import collections, os, re, shutil, subprocess, sys, tempfile

SOURCES = ['src/main/java', 'stubs']


def classpath():
    out = os.path.join(tempfile.gettempdir(), 'videopaper-cp.txt')
    if not os.path.exists(out) or os.path.getmtime(out) < os.path.getmtime('pom.xml'):
        subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out],
                       check=True, stdout=subprocess.DEVNULL)
    jars = [p for p in open(out).read().strip().split(':') if not p.endswith('.aar')]
    return ':'.join(['target/classes'] + jars)


def javac(files, cp, work):
    lst = os.path.join(work, 'files.txt')
    open(lst, 'w').write('\n'.join(files) + '\n')
    outdir = os.path.join(work, 'classes')
    shutil.rmtree(outdir, ignore_errors=True)
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8',
                        '--release', '17', '-cp', cp, '-sourcepath', os.path.join(work, 'none'),
                        '-d', outdir, '@' + lst], capture_output=True, text=True)
    return r.stdout + r.stderr


def main():
    dry = '--dry' in sys.argv
    wanted = [a for a in sys.argv[1:] if a != '--dry']
    work = tempfile.mkdtemp(prefix='compilable-')
    rdir = os.path.join(work, 'r')
    link = subprocess.run(['bash', 'build/resources.sh', rdir, os.path.join(work, 'res.ap_')],
                          capture_output=True, text=True)
    if link.returncode:
        print('aapt failed:\n' + link.stdout + link.stderr)
        sys.exit(1)
    roots = SOURCES + [rdir]
    files = sorted(os.path.join(d, f) for root in roots for d, _, fs in os.walk(root)
                   for f in fs if f.endswith('.java'))
    cp = classpath()
    cur = list(files)
    first_errors = None
    own = {}
    while True:
        text = javac(cur, cp, work)
        if first_errors is None:
            first_errors = text
        chunks = re.split(r'^(?=\S+\.java:\d+: error)', text, flags=re.M)
        bad = set()
        for c in chunks:
            m = re.match(r'(\S+\.java):\d+: error', c)
            if m:
                bad.add(m.group(1))
                if m.group(1) not in own or own[m.group(1)][0] == len(cur):
                    own.setdefault(m.group(1), (len(cur), []))[1].append(c.rstrip())
        print('%d files, %d with errors' % (len(cur), len(bad)), file=sys.stderr)
        if not bad:
            break
        cur = [f for f in cur if f not in bad]
    ok = set(cur)
    shutil.rmtree(work, ignore_errors=True)

    def rel(f):
        for root in roots:
            if f.startswith(root + '/'):
                return f[len(root) + 1:]
    if dry:
        for f in files:
            if f not in ok and any(w in f for w in wanted):
                print('\n'.join(own.get(f, (0, ['(no error of its own)']))[1]))
        n = sum(1 for f in files if any(w in f for w in wanted))
        print('%d of %d files compile; of those matching %s: %d of %d'
              % (len(ok), len(files), ' '.join(wanted), sum(1 for f in ok if any(w in f for w in wanted)), n))
        return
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
    # the stand-ins by package, with the fullest first line of their header comments
    groups = collections.OrderedDict()
    for f in sorted(f for f in files if f.startswith('stubs/')):
        text = []
        for line in open(f).read().strip().splitlines():
            line = line.strip()
            if not (line.startswith('//') or line.startswith('/*') or line.startswith('*')) or (
                    text and line.startswith('/*')):
                break
            line = line.lstrip('/*').rstrip('*/').strip()
            if not line and text:
                break
            text.append(line)
        text = ' '.join(t for t in text if t)
        package, name = rel(f)[:-5].replace('/', '.').rsplit('.', 1)
        groups.setdefault(package, []).append((name, text))
    stubs = ['| package: stand-ins | what they stand in for |', '|---|---|']
    for package, items in groups.items():
        stubs.append('| %s: %s | %s |' % (package, ', '.join(n for n, _ in items), max((t for _, t in items), key=len)))
    readme = re.sub(r'(<!-- stubs:begin -->\n).*?(<!-- stubs:end -->)',
                    lambda m: m.group(1) + '\n'.join(stubs) + '\n' + m.group(2), readme, flags=re.S)
    open('README.md', 'w').write(readme)
    print('%d of %d files compile; %d exclude patterns' % (len(ok), len(files), len(excludes)))


main()
