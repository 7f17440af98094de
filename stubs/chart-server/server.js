// Stand-in for the chart server that the app's WebViewScreen posts the selected races to
// (POST /api/staticRaces, body = RaceShare.toJson of the races) and whose HTML answer it shows.
// It renders, from the posted JSON alone, one section per race with its drivers ranked by laps
// and total time, and each driver's laps with lap time and end time. Plain Node http, no
// dependencies. Start: node server.js (PORT, default 3001).
const http = require('http');

const esc = (s) => String(s ?? '').replace(/[&<>"']/g, (c) => `&#${c.charCodeAt(0)};`);
const time = (ms) => {
  if (ms == null || !Number.isFinite(ms)) return '-';
  const m = Math.floor(ms / 60000);
  return `${m}:${String(Math.floor((ms % 60000) / 1000)).padStart(2, '0')}.${String(ms % 1000).padStart(3, '0')}`;
};

// endTimestamp is the lap's end in ms from the race start; a lap's time runs from the end of the
// driver's previous lap that counts (removed laps don't count).
function driverRows(driver) {
  let prev = 0;
  const laps = [...(driver.laps ?? [])].sort((a, b) => a.endTimestamp - b.endTimestamp).map((lap) => {
    if (lap.kind === 'removed') return { ...lap, time: null };
    const row = { ...lap, time: lap.endTimestamp - prev };
    prev = lap.endTimestamp;
    return row;
  });
  const counted = laps.filter((l) => l.time != null);
  const best = counted.length ? Math.min(...counted.map((l) => l.time)) : null;
  return { name: driver.name, transponderId: driver.transponderId, laps, count: counted.length, total: prev, best };
}

function renderRace(race) {
  const drivers = (race.drivers ?? []).map(driverRows).sort((a, b) => b.count - a.count || a.total - b.total);
  const length = race.durationType === 'time' ? time(race.duration) : `${race.duration} laps`;
  return `<section><h2>${esc(race.name)} (${esc(race.kind)})</h2>
<p>${esc(race.date)} · ${esc(length)} · extra time ${time(race.extraTime)} · min lap ${time(race.minLapTime)}${race.info ? ` · ${esc(race.info)}` : ''}</p>
<table><tr><th>#</th><th>Driver</th><th>Transponder</th><th>Laps</th><th>Time</th><th>Best</th></tr>
${drivers.map((d, i) => `<tr><td>${i + 1}</td><td>${esc(d.name)}</td><td>${esc(d.transponderId)}</td><td>${d.count}</td><td>${time(d.total)}</td><td>${time(d.best)}</td></tr>`).join('\n')}
</table>
${drivers.map((d) => `<h3>${esc(d.name)}</h3><table><tr><th>Lap</th><th>Lap time</th><th>End</th><th>Kind</th></tr>
${d.laps.map((l) => `<tr><td>${esc(l.lapId)}</td><td>${time(l.time)}</td><td>${time(l.endTimestamp)}</td><td>${esc(l.kind)}</td></tr>`).join('\n')}
</table>`).join('\n')}
</section>`;
}

const page = (doc) => `<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Races</title>
<style>body{font-family:sans-serif}table{border-collapse:collapse}td,th{border:1px solid #999;padding:2px 6px}</style></head>
<body><h1>Races (${(doc.races ?? []).length})</h1><p>${esc(doc.deviceName)} · version ${esc(doc.version)}</p>
${(doc.races ?? []).map(renderRace).join('\n')}
</body></html>`;

const server = http.createServer((req, res) => {
  if (req.method !== 'POST' || req.url !== '/api/staticRaces') {
    res.writeHead(404, { 'Content-Type': 'text/plain' });
    return res.end('not found');
  }
  let body = '';
  req.setEncoding('utf8');
  req.on('data', (chunk) => (body += chunk));
  req.on('end', () => {
    let doc;
    try {
      doc = JSON.parse(body);
    } catch (e) {
      res.writeHead(400, { 'Content-Type': 'text/plain' });
      return res.end(`bad JSON: ${e.message}`);
    }
    console.log(`POST /api/staticRaces: ${(doc.races ?? []).length} race(s)`);
    res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
    res.end(page(doc));
  });
});

const port = Number(process.env.PORT || 3001);
server.listen(port, '127.0.0.1', () => console.log(`chart stand-in on http://127.0.0.1:${port}/api/staticRaces`));
